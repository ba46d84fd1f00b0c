/*
 * A WebView whose init installs a WebViewClient and a WebChromeClient that pass page-loading,
 * progress and full-screen events to two optional listener fields. The clients read the fields at
 * each event, so listeners can be set before or after init, or replaced later. When a listener is
 * null, its events fall back to a default return value or are dropped.
 */
package cn.welravia.wisdom.city.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内的网页视图：init() 装上自己的 WebViewClient / WebChromeClient，
 * 它们把加载事件转给 setWebClientListener / setWebChromeListener 设置的监听器。
 */
public class IcityWebView extends WebView {

	/**
	 * Both stay null until their setters run; nothing here clears them except passing null.
	 */
	private WebClientListener webClientListener;
	private WebChromeListener webChromeListener;

	public IcityWebView(Context context) {
		super(context);
	}

	/**
	 * 装上转发事件的客户端。activity 是承载网页的界面。
	 */
	public void init(Activity activity) {
		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no listener, returning false lets this WebView load the link itself rather
				// than handing it elsewhere.
				if (webClientListener != null) {
					return webClientListener.shouldOverrideUrlLoading(view, url);
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (webClientListener != null) {
					webClientListener.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (webClientListener != null) {
					webClientListener.onPageFinished(view, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				if (webClientListener != null) {
					webClientListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
		});

		// With no chrome listener, progress and custom-view events are dropped, and the custom
		// view is never shown.
		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (webChromeListener != null) {
					webChromeListener.onProgressChanged(view, newProgress);
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (webChromeListener != null) {
					webChromeListener.onShowCustomView(view, callback);
				}
			}

			@Override
			public void onHideCustomView() {
				if (webChromeListener != null) {
					webChromeListener.onHideCustomView();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null brings back the default handling.
	 */
	public void setWebClientListener(WebClientListener listener) {
		this.webClientListener = listener;
	}

	public void setWebChromeListener(WebChromeListener listener) {
		this.webChromeListener = listener;
	}

	/**
	 * 承载界面收到的结果。网页视图自己不为结果启动界面，所以这里没有要交回网页的东西。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 承载界面收到的新 intent。网页视图不从 intent 取内容，页面保持不变。
	 */
	public void onNewIntent(Intent intent) {
	}
}
