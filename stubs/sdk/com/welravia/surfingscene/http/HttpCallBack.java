/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.http.HttpCallBack（请求的回调）。
 */
package com.welravia.surfingscene.http;

public interface HttpCallBack<T> {

	/** 在主线程回调；methodName 为发出请求的 SDK 方法名 */
	void callBack(T response, String methodName);
}
