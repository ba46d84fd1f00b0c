/*
 * Sits between BaseRequest's delivery and screen code: subclasses implement only the three
 * callbacks. onResponse picks success or failure from the code and runs onRequestFinish in a
 * finally block, so it is called last even when a callback throws an unchecked exception.
 */
package cn.welravia.wisdom.city.simico.api.request;

import android.text.TextUtils;

import com.android.volley.Response;

import cn.welravia.wisdom.city.simico.api.model.ApiResponse;

/**
 * 平台接口的应答监听：code 为 0 → onRequestSuccess（抛出异常 → onRequestFaile），
 * 否则 → onRequestFaile；之后总是 onRequestFinish
 */
public abstract class BaseRequestListener implements Response.Listener<ApiResponse> {

	private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

	public abstract void onRequestSuccess(ApiResponse json) throws Exception;

	public abstract void onRequestFinish();

	/** e 不为 null */
	public abstract void onRequestFaile(ApiResponse json, Exception e);

	@Override
	public void onResponse(ApiResponse response) {
		try {
			if (response.getCode() == 0) {
				try {
					onRequestSuccess(response);
				} catch (Exception e) {
					onRequestFaile(response, e);
				}
			} else {
				// A non-zero code fails with the server msg. For example, code 1 with an empty msg
				// gives the network-failure text.
				onRequestFaile(response, new Exception(getErrorMessage(response)));
			}
		} finally {
			onRequestFinish();
		}
	}

	/** 服务器返回的提示，没有时为网络错误提示 */
	public static String getErrorMessage(ApiResponse json) {
		if (json != null && !TextUtils.isEmpty(json.getMsg())) {
			return json.getMsg();
		}
		return NETWORK_ERROR;
	}
}
