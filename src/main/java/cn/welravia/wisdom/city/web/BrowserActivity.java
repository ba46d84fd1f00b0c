/*
 * Shows a full-screen in-app web page. The title bar text and the page address both come from the
 * launching intent's extras. The web view is created in code, added to the layout's container,
 * then initialised and given JavaScript before the load.
 */
package cn.welravia.wisdom.city.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.web.view.IcityWebView;

import com.ct.ah.alllife.R;

/**
 * 内置浏览器：标题栏显示 extra "title"，网页视图打开 extra "url"。
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_browser);

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

		IcityWebView mWebView = new IcityWebView(this);
		((FrameLayout) findViewById(R.id.web_container)).addView(mWebView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// init must run before loadUrl so that the first page's events already go through the
		// forwarding clients.
		mWebView.init(this);
		mWebView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		// With no url extra the view stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}
}
