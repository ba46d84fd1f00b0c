/*
 * Robolectric tests for the online mart tab and the bottom-navigation configuration tab. Each test
 * builds an activity, then drives it from outside: it sends broadcasts, calls the WebView's chrome
 * and view clients by hand, taps views, and reads back the shadow WebView's last loaded URL,
 * reload count and destroy flag. The web view is looked up again after each step because a rebuild
 * swaps the first child of the web view root. The configuration test stores a menu and preferences
 * through MenuMgr and SharedPreferencesUtil before the tab host is built, and keeps the StubServer
 * running for its whole body.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.MenuEntity;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.ct.ah.alllife.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;

/** 惠购 tab and 配置提示 tab. */
@RunWith(RobolectricTestRunner.class)
public class MartTabTest {

	/**
	 * Set by each test before web() or loaded() is called, since both read views from it.
	 */
	private OnlineMartActivity mart;

	/**
	 * Always takes child 0 of the web view root, so after a rebuild it returns the new view and
	 * never the destroyed one.
	 */
	private IcityWebView web() {
		return (IcityWebView) ((ViewGroup) mart.findViewById(R.id.webviewroot)).getChildAt(0);
	}

	private String loaded() {
		// Reads the URL from the shadow, so it reports what was asked to load without any network.
		return shadowOf(web()).getLastLoadedUrl();
	}

	@Test
	public void loadsCityMartUrlElseDefaultAndRebuildsOnBroadcasts() {
		// With no org code stored, the first load must be the default mart address.
		mart = Robolectric.buildActivity(OnlineMartActivity.class).setup().get();
		assertEquals("http://mart.example:8008/wap/index.htm", loaded());
		assertEquals("惠购", ((TextView) mart.findViewById(R.id.tv_name)).getText().toString());

		// The mart URL key is the fixed prefix plus the org code, so org "3402" is read from
		// "k_bottom_navigation_onlinemart_url3402".
		SharedPreferencesUtil.setValue(mart, "k_bottom_navigation_org_code", "3402");
		SharedPreferencesUtil.setValue(mart, "k_bottom_navigation_onlinemart_url3402", "http://mart.example/wuhu");
		String[] actions = { "action_login", "action_logout", "action_changecity", "action_bottom_navigation" };
		// Every one of the four actions must tear down the old web view, destroy it and load the
		// stored per-org URL in a new one.
		for (String action : actions) {
			IcityWebView old = web();
			mart.sendBroadcast(new Intent(action));
			// The broadcast is delivered on the main looper, so it has to be idled before the view
			// is checked.
			ShadowLooper.idleMainLooper();
			assertNotSame(action, old, web());
			assertTrue(action, shadowOf(old).wasDestroyCalled());
			assertEquals(action, "http://mart.example/wuhu", loaded());
		}
		// After four rebuilds the root still holds just two children, which shows that each old
		// view is removed and not left stacked.
		assertEquals(2, ((ViewGroup) mart.findViewById(R.id.webviewroot)).getChildCount()); // web view + bar
	}

	@Test
	public void progressErrorRetryAndRefresh() {
		mart = Robolectric.buildActivity(OnlineMartActivity.class).setup().get();
		IcityWebView web = web();
		ShadowWebView sw = shadowOf(web);
		ProgressBar bar = (ProgressBar) mart.findViewById(R.id.top_loading);
		TextView empty = (TextView) mart.findViewById(R.id.empty_view);
		// Visibility values are View constants (VISIBLE 0, INVISIBLE 4, GONE 8): the bar starts at
		// progress 10 and shown, and the empty view is gone.
		assertEquals("10 0 8", bar.getProgress() + " " + bar.getVisibility() + " " + empty.getVisibility());
		sw.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals("60 0", bar.getProgress() + " " + bar.getVisibility());
		sw.getWebChromeClient().onProgressChanged(web, 100);
		// Reaching 100 hides the bar, while 60 left it shown.
		assertEquals(View.GONE, bar.getVisibility());
		empty.performClick(); // hidden: no retry
		assertEquals(0, sw.getReloadInvocations());

		// An error followed by page finished must leave the error text shown and the web view
		// invisible, in that order of callbacks.
		sw.getWebViewClient().onReceivedError(web, -2, "host lookup", loaded());
		sw.getWebViewClient().onPageFinished(web, loaded());
		assertEquals("网页加载失败，点击重试 0 4", empty.getText() + " " + empty.getVisibility() + " " + web.getVisibility());
		// A tap on the now visible empty view reloads once and brings the bar back.
		empty.performClick();
		assertEquals("1 0", sw.getReloadInvocations() + " " + bar.getVisibility());
		// A start then finish with no error in between restores the web view and hides the empty
		// view.
		sw.getWebViewClient().onPageStarted(web, loaded(), null);
		sw.getWebViewClient().onPageFinished(web, loaded());
		assertEquals("8 0", empty.getVisibility() + " " + web.getVisibility());

		// The settings icon counts as a refresh, so the reload total goes from 1 to 2.
		mart.findViewById(R.id.iv_setting).performClick();
		assertEquals(2, sw.getReloadInvocations());
	}

	@Test
	public void configurationTabGoesBackOnceThenShowsTheClassTipAndLoadNativeAppNamesTheClass() throws Exception {
		// The finally block stops the server even when an assertion fails.
		StubServer stub = StubServer.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			String city = MenuMgr.getInstance().getCityCode(app);
			String home = "cn.welravia.wisdom.city.simico.activity.home";
			// The second navigation entry names a class that cannot be found, which is what makes
			// the configuration tab show its class tip.
			MenuMgr.getInstance().saveMenu(app, city, new Gson().fromJson("{'version':'1','navigation':["
					+ "{'name':'首页','app_type':'native_app','android_pkgname':'" + home + "','android_clsname':'" + home + ".HomeActivity'},"
					+ "{'name':'配置','app_type':'native_app','android_pkgname':'','android_clsname':'cn.nowhere.NoSuchActivity'}]}", MenuEntity.class));
			MenuMgr.getInstance().loadCityConfig(app, city);
			SharedPreferencesUtil.setBoolean(app, "bottom_navigation_conf_package_error", true);
			TabHost host = Robolectric.buildActivity(HomeTabhostActivityNew.class).setup().get().getTabHost();
			host.setCurrentTab(1); // 第一次：标识未设置，回到首页
			// The first switch to tab 1 ends on tab 0, so the tab index is checked straight after.
			assertEquals(0, host.getCurrentTab());
			host.setCurrentTab(1);
			TabhostConfigurationActivity conf = (TabhostConfigurationActivity) ((HomeTabhostActivityNew) host.getContext()).getCurrentActivity();
			View pkg = conf.findViewById(R.id.tv_packageTip), cls = conf.findViewById(R.id.tv_classTip);
			// Only the class tip is shown (package tip GONE, class tip VISIBLE), with its message
			// text.
			assertEquals("8 0 未找到底部菜单所配置的界面，请检查类名配置", pkg.getVisibility() + " " + cls.getVisibility() + " " + ((TextView) cls).getText());

			// A short class name is joined to the package, e.g. "cn.welravia.bus" and
			// "MainActivity" give "cn.welravia.bus.MainActivity", and AREA_CODE is the city code
			// with "00" appended.
			conf.loadNativeApp("cn.welravia.bus", "MainActivity");
			Intent i = shadowOf(conf).getNextStartedActivity();
			assertEquals("cn.welravia.bus.MainActivity " + city + "00", i.getComponent().getClassName() + " " + i.getStringExtra("AREA_CODE"));
			// A name that already holds dots is started as given, without the package prefix.
			conf.loadNativeApp("cn.welravia.bus", "cn.welravia.wisdom.surfingscene.ui.Main");
			assertEquals("cn.welravia.wisdom.surfingscene.ui.Main", shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
		} finally {
			stub.stop();
		}
	}
}
