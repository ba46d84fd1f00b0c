/*
 * Shows a web page as one tab inside a parent tab host activity. init sets up the title bar, puts
 * a progress bar into the root layout and calls loadData, which builds a new web view and loads
 * the address stored in shared preferences for the stored org code. init then registers receivers
 * for login, logout, city change and bottom navigation broadcasts. Each of these receivers calls
 * recycle to destroy the web view and loadData to rebuild it. The shared "bottom_navigation_flag"
 * preference is set true in init and loadNativeApp, and onResume reads it to decide whether to ask
 * the parent to go back.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;
import cn.welravia.wisdom.city.simico.ui.grid.EmptyView;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.city.web.view.WebChromeListener;
import cn.welravia.wisdom.city.web.view.WebClientListener;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.tencent.android.tpush.XGPushManager;

/**
 * 惠购界面类
 * 
 */
public class OnlineMartActivity extends PSFragmentActivity {

	private RelativeLayout webviewroot;
	private IcityWebView mWebView;
	private EmptyView mEmptyView;
	/**
	 * Shared by the web client callbacks: set in onReceivedError and cleared in onPageStarted, so
	 * onPageFinished can tell whether the load it ends has failed.
	 */
	protected boolean isLoadError;
	private ProgressBar mProgressBar;
	private TextView displayName;
	private TextView location;
	private ImageView refresh;
	private ImageView avatar;
	private String url;
	private AccountBroadcastReceiver loginReceiver;
	private AccountBroadcastReceiver logoutReceiver;
	private ChangeCityBroadcastReceiver changeCityReceiver;
	private BottomNavigationBroadcastReceiver bottomNavigationReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.simico_activity_online_mart;
	}

	@Override
	protected void init() {

		initActionBar();

		webviewroot = (RelativeLayout) findViewById(R.id.webviewroot);
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		mEmptyView.setWebView(true);
		mEmptyView.setOnClickListener(this);
		mEmptyView.setState(3);

		// 设置为底部菜单状态
		SharedPreferencesUtil.setBoolean(this,
				"bottom_navigation_flag", true);
		// Puts the flag on this activity's own launching intent too, alongside the preference set
		// just above.
		this.getIntent().putExtra("bottom_navigation_flag", true);

		// add webview progress bar
		View loadingBar = getLayoutInflater().inflate(
				R.layout.widget_web_loading_bar, null);
		mProgressBar = (ProgressBar) loadingBar
				.findViewById(R.id.top_loading);
		LinearLayout.LayoutParams laodingParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The loading bar goes in at index 0 first, and loadData then inserts the web view at
		// index 0, which pushes the bar to index 1 so it is drawn above the page.
		webviewroot.addView(loadingBar, 0, laodingParams);
		mProgressBar.setMax(100);

		// The web view must exist before the receivers are registered, because every receiver
		// starts by calling recycle on it.
		loadData();

		registerAccountReceiver();
		this.registerChangeCityReceiver();
		this.registerBottomNavigationReceiver();

		super.init();
	}

	private void initActionBar() {
		// 顶部菜单栏
		avatar = (ImageView) findViewById(R.id.iv_avatar);
		//左上角不显示头像
		avatar.setVisibility(View.INVISIBLE);
		//不显示“切换地区”入口
		findViewById(R.id.ly_location).setVisibility(View.INVISIBLE);
		// The location row is hidden but still clickable, and onClick sends a click on it to
		// ChangeCityActivity.
		findViewById(R.id.ly_location).setOnClickListener(this);

		location = (TextView) findViewById(R.id.tv_location);

		refresh = (ImageView) findViewById(R.id.iv_setting);
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.simico_title_bar_refresh_selector);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		refresh.setImageDrawable(null);
		// A tap reloads the current page, and refreshPage does nothing if no address has been
		// loaded yet.
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshPage();
			}
		});

		displayName = (TextView) findViewById(R.id.tv_name);
		avatar.setOnClickListener(this);
		
		displayName.setText("惠购");

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the stop to the push library, paired with onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}

	private void initProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Starts the bar at 10 rather than 0 so it shows something before the first
		// onProgressChanged callback.
		mProgressBar.setProgress(10);// 初始进度设为10
	}

	private void refreshPage() {
		if (mWebView != null) {
			// Stops any load in progress first, so the reload starts from a clean state.
			mWebView.stopLoading();
			String u = mWebView.getUrl();
			if (!StringUtil.isEmpty(u)) {
				// 通过判断是否有网址来推断网页是否已经加载或者正在加载
				initProgressBar();
				mWebView.reload();
			}
		}
	}

	private void loadData() {
		initProgressBar();
		mWebView = new IcityWebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The web view has to stay at index 0, because recycle removes it with removeViewAt(0).
		webviewroot.addView(mWebView, 0, params);

		mWebView.init(this);

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.setWebClientListener(new WebClientListener() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {

				initProgressBar();

				// Returning false lets the web view load the link itself, with the progress bar
				// reset to 10 first.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isLoadError) {
					// Clears the empty view back to state 3, the state init starts with, only when
					// no error was reported for this load.
					if (mEmptyView.getState() != 3) {
						mEmptyView.setState(3);
					}
					if (mWebView.getVisibility() != View.VISIBLE) {
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				isLoadError = false;
				if (mWebView.getVisibility() != View.VISIBLE) {
					mWebView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// State 0 is the error state, and onClick only retries the page when the empty
				// view is in that state.
				isLoadError = true;
				if (mEmptyView.getState() != 0) {
					mEmptyView.setState(0);
				}

				if (mWebView.getVisibility() != View.INVISIBLE) {
					mWebView.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public String getReturnTitle() {
				return null;
			}
		});

		mWebView.setWebChromeListener(new WebChromeListener() {
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Below 100 it is shown again, which covers loads
				// started by links or reload.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {

					// 如果ProgressBar未显示就显示
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}
				mProgressBar.setProgress(newProgress);
			}

			@Override
			public void onHideCustomView() {
			}
		});

		// 未配置地址时使用默认地址
		url = getUrl();
		if(url.equals(""))
		{
			url = "http://mart.example:8008/wap/index.htm";
		}
		// Loads the address for the org code that is current when this runs, so a rebuild after a
		// broadcast picks up a changed code.
		mWebView.loadUrl(url);
	}

	/**
	 * clsname is used as the full class name. AREA_CODE is the city code with "00" appended, so a
	 * code of 3201 gives 320100.
	 */
	public void loadNativeApp(String pkgname, String clsname) {
		// 跳转到原生界面前,标识重置为true
		SharedPreferencesUtil.setBoolean(this,
				"bottom_navigation_flag", true);

		Intent intent = new Intent();
		String org_code = MenuMgr.getInstance().getCityCode(this);
		intent.setClassName(OnlineMartActivity.this, clsname);
		intent.putExtra("AREA_CODE", org_code + "00");
		intent.putExtra("k_icity_citycode", org_code);
		intent.putExtra("bottom_navigation_flag", true);
		startActivity(intent);
	}

	public void refreshUrl(String url) {
		this.url = url;
	}

	/**
	 * Reads the address from a key built from the stored org code. For example, org code 3201
	 * reads "k_bottom_navigation_onlinemart_url3201".
	 */
	public String getUrl() {
		String org_code = SharedPreferencesUtil.getValue(this,
				"k_bottom_navigation_org_code");
		String url = SharedPreferencesUtil.getValue(this,
				"k_bottom_navigation_onlinemart_url" + org_code);

		return url;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.empty_view) {
			// Only state 0, which onReceivedError sets, turns a tap on the empty view into a
			// reload.
			if (mEmptyView.getState() == 0) {
				refreshPage();
			}
		}
		else if (v.getId() == R.id.iv_avatar) {
			((HomeTabhostActivity) getParent()).showMenu();
		}
		else if(v.getId() == R.id.ly_location)
		{
			Intent i = new Intent(this, ChangeCityActivity.class);
			i.putExtra("k_result_title", getString(R.string.city_change));
			startActivity(i);
			
			Application.instance().addEventLog("index",
					MenuMgr.getInstance().getCityCode(this), "city-switch-out");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the web view, which is non-null here because each receiver calls
		// loadData right after recycle.
		mWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The web view sees the new intent before the superclass does.
		mWebView.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		((HomeTabhostActivityNew) getParent()).onBack();
	}

	/**
	 * 注册登录或登出广播
	 * 
	 */
	private void registerAccountReceiver() {
		this.loginReceiver = new AccountBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_login");
		// Login and logout get separate receiver instances of the same class, and both only
		// rebuild the web view.
		registerReceiver(this.loginReceiver, filter);

		this.logoutReceiver = new AccountBroadcastReceiver();

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_logout");
		registerReceiver(this.logoutReceiver, filter2);
	}

	private void unRegisterAccountReceiver() {
		// Nulling each field after unregistering means a second call skips the unregister.
		if (loginReceiver != null) {
			this.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}

		if (logoutReceiver != null) {
			this.unregisterReceiver(this.logoutReceiver);
			logoutReceiver = null;
		}
	}

	/**
	 * 注册切换城市广播
	 */
	private void registerChangeCityReceiver() {
		this.changeCityReceiver = new ChangeCityBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_changecity");
		registerReceiver(this.changeCityReceiver, filter);
	}

	private void unRegisterChangeCityReceiver() {
		if (this.changeCityReceiver != null) {
			this.unregisterReceiver(this.changeCityReceiver);
			this.changeCityReceiver = null;
		}
	}

	/**
	 * 注册切换底部菜单广播
	 */
	private void registerBottomNavigationReceiver() {
		this.bottomNavigationReceiver = new BottomNavigationBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_bottom_navigation");
		this.registerReceiver(this.bottomNavigationReceiver, filter);
	}

	private void unRegisterBottomNavigationReceiver() {
		if (this.bottomNavigationReceiver != null) {
			this.unregisterReceiver(this.bottomNavigationReceiver);
			this.bottomNavigationReceiver = null;
		}
	}

	@Override
	protected void onResume() {

		// The flag is read before super.onResume, so the value checked is the one stored before
		// this resume.
		boolean bReturn = SharedPreferencesUtil.getBoolean(this,
				"bottom_navigation_flag");

		location.setText(MenuMgr.getInstance().getCityName(
				this.getApplicationContext()));
		// Restarts the web view's timers on every resume.
		mWebView.resumeTimers();

		XGPushManager.onActivityStarted(this);

		super.onResume();

		// After onBack is requested, the rest of onResume has already run, so location text and
		// timers are still updated.
		if (!bReturn) {
			// 标识为false时,重置为true并返回
			SharedPreferencesUtil.setBoolean(this,
					"bottom_navigation_flag", true);
			((HomeTabhostActivityNew) getParent()).onBack();
		}

	}

	@Override
	protected void onDestroy() {
		unRegisterAccountReceiver();
		unRegisterChangeCityReceiver();
		unRegisterBottomNavigationReceiver();
		super.onDestroy();
	}

	/**
	 * The null guard makes a second call harmless. loadData must run afterwards before anything
	 * else uses mWebView.
	 */
	public void recycle() {
		if (mWebView != null) {
			// Cookies are cleared before teardown, so the rebuilt page starts without the previous
			// session's cookies.
			removeCookie(this.getApplicationContext());
			// Removes the web view, which loadData placed at index 0, and leaves the loading bar
			// for the next load.
			webviewroot.removeViewAt(0);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.destroyDrawingCache();
			mWebView.destroy();
			mWebView = null;
			System.gc();
		}
	}

	private void removeCookie(Context context) {
		// createInstance has to run before CookieSyncManager.getInstance, and the sync writes the
		// cookie removal to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager
				.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 切换城市广播监听器
	 */
	private class ChangeCityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the page so it loads the address for the newly chosen city.
			recycle();
			loadData();
		}
	}

	private class BottomNavigationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			recycle();
			loadData();
		}

	}

	/**
	 * 登录或登出广播监听器
	 */
	private class AccountBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			recycle();
			loadData();
		}

	}

}
