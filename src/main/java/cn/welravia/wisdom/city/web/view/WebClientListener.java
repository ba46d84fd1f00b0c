/*
 * Implementations receive forwarded page events only after being passed to setWebClientListener;
 * IcityWebView itself never calls getReturnTitle.
 */
package cn.welravia.wisdom.city.web.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * IcityWebView 的页面加载回调：它自己的 WebViewClient 把这些事件转给这里。
 */
public interface WebClientListener {

	/** 返回 false 时由网页视图自己加载该链接 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	/** 主页面加载出错 */
	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/** 返回按钮上显示的标题，null 表示不显示 */
	String getReturnTitle();
}
