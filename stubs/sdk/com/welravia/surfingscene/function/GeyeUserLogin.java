/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.function.GeyeUserLogin（用户认证与设备列表）。
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.surfingscene.http.GeyeHttp;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeyeUserLogin {

	private static GeyeUserLogin instance;

	public static synchronized GeyeUserLogin getInstance(Context context) {
		if (instance == null) {
			instance = new GeyeUserLogin();
		}
		return instance;
	}

	/** 用户认证：每个答复都回调，成功与否看 returnCode */
	public void userLogin(String userName, Long password, Integer areaCode,
			final HttpCallBack<BaseResponse> callBack) {
		GeyeHttp.post("userLogin", user(userName, password, areaCode), new GeyeHttp.Answer() {
			@Override
			public void onAnswer(BaseResponse response) {
				callBack.callBack(response, "userLogin");
			}
		});
	}

	/** 用户的设备列表：只在答复带有设备时回调 */
	public void requeyGeyeList(String userName, Long password, Integer areaCode,
			final HttpCallBack<BaseResponse> callBack) {
		GeyeHttp.post("geyeList", user(userName, password, areaCode), new GeyeHttp.Answer() {
			@Override
			public void onAnswer(BaseResponse response) {
				if (response.getGeyes() != null && !response.getGeyes().isEmpty()) {
					callBack.callBack(response, "requeyGeyeList");
				}
			}
		});
	}

	private static Map<String, String> user(String userName, Long password, Integer areaCode) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userName", userName);
		params.put("password", String.valueOf(password));
		params.put("areaCode", String.valueOf(areaCode));
		return params;
	}
}
