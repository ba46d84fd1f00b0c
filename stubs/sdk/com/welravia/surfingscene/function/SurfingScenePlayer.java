/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.function.SurfingScenePlayer（视频播放器）。
 * 播放器是渲染器：替身只记下被要求播放的内容（playing）；取 rtsp 地址则真的问摄像头平台。
 */
package com.welravia.surfingscene.function;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.welravia.surfingscene.http.GeyeHttp;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class SurfingScenePlayer {

	/** 最近一次被要求播放的内容：播放方法的参数，依次排列 */
	public Object[] playing;
	private GLSurfaceView view;

	public SurfingScenePlayer(Context context) {
	}

	public void init(GLSurfaceView view) {
		this.view = view;
	}

	/** 问平台设备 geyeId/actionId 的 rtsp 地址；只在答复带有设备时回调 */
	public void getRtsp(int geyeId, int p1, int p2, final HttpCallBack<BaseResponse> callBack,
			String clientId, String actionId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("geyeId", String.valueOf(geyeId));
		params.put("actionId", actionId);
		GeyeHttp.post("rtsp", params, new GeyeHttp.Answer() {
			@Override
			public void onAnswer(BaseResponse response) {
				if (response.getGeye() != null) {
					callBack.callBack(response, "getRtsp");
				}
			}
		});
	}

	public void playVideo(String rtspAddr, int p1, int p2) {
		playing = new Object[] { rtspAddr, p1, p2 };
	}

	public void playerVideoByPuId(String puidAndChannelno, int p1, String areaCode, int p2, int p3,
			String userId, Integer ptzFlag) {
		playing = new Object[] { puidAndChannelno, p1, areaCode, p2, p3, userId, ptzFlag };
	}
}
