/*
 * 替身：外部远程摄像头 SDK（com.welravia.surfingscene）替身的网络部分：
 * 向摄像头平台 http://camera.example:50000/geye/ POST 表单，答复解析成 BaseResponse，在主线程交回。
 */
package com.welravia.surfingscene.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.welravia.surfingscene.response.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class GeyeHttp {

	public static final String BASE_URL = "http://camera.example:50000/geye/";

	public interface Answer {
		void onAnswer(BaseResponse response);
	}

	private GeyeHttp() {
	}

	/** 后台发送；得到答复后在主线程调 answer，连不上或答复读不懂时不回调 */
	public static void post(final String path, final Map<String, String> params, final Answer answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseResponse response = new Gson().fromJson(send(path, params), BaseResponse.class);
					if (response != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								answer.onAnswer(response);
							}
						});
					}
				} catch (Exception e) {
					Log.w("GeyeHttp", path + " failed: " + e);
				}
			}
		}).start();
	}

	private static String send(String path, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
