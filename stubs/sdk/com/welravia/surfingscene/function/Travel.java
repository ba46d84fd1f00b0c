/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.function.Travel（某日某行程的设备）。
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.surfingscene.http.GeyeHttp;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class Travel {

	private static Travel instance;
	private Context context;

	public static synchronized Travel getIntance(Context context) {
		if (instance == null) {
			instance = new Travel();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 请求 date 日 id 行程的设备；只在答复带有设备时回调 callBack，
	 * 给定的 context 本身是 HttpCallBack 时也回调它。
	 */
	@SuppressWarnings("unchecked")
	public void getYxpstacticsGeyeimg(String date, String id, final HttpCallBack<BaseResponse> callBack) {
		final Context ctx = context;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("date", date);
		params.put("id", id);
		GeyeHttp.post("travel", params, new GeyeHttp.Answer() {
			@Override
			public void onAnswer(BaseResponse response) {
				if (response.getGeyes() == null || response.getGeyes().isEmpty()) {
					return;
				}
				callBack.callBack(response, "getYxpstacticsGeyeimg");
				if (ctx instanceof HttpCallBack) {
					((HttpCallBack<BaseResponse>) ctx).callBack(response, "getYxpstacticsGeyeimg");
				}
			}
		});
	}
}
