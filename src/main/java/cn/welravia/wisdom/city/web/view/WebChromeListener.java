/*
 * Implemented by the host of an IcityWebView; nothing reaches it until the instance is passed to
 * setWebChromeListener.
 */
package cn.welravia.wisdom.city.web.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * IcityWebView 的进度与全屏回调：它自己的 WebChromeClient 把这些事件转给这里。
 */
public interface WebChromeListener {

	/** 加载进度，0 到 100 */
	void onProgressChanged(WebView view, int newProgress);

	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	void onHideCustomView();
}
