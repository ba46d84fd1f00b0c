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
import android.widget.TextView;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.ct.ah.alllife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** 惠购 tab and 配置提示 tab. */
@RunWith(RobolectricTestRunner.class)
public class MartTabTest {

	private OnlineMartActivity mart;

	private IcityWebView web() {
		return (IcityWebView) ((ViewGroup) mart.findViewById(R.id.webviewroot)).getChildAt(0);
	}

	private String loaded() {
		return shadowOf(web()).getLastLoadedUrl();
	}

	@Test
	public void loadsCityMartUrlElseDefaultAndRebuildsOnBroadcasts() {
		mart = Robolectric.buildActivity(OnlineMartActivity.class).setup().get();
		assertEquals("http://mart.example:8008/wap/index.htm", loaded());
		assertEquals("惠购", ((TextView) mart.findViewById(R.id.tv_name)).getText().toString());

		SharedPreferencesUtil.setValue(mart, "k_bottom_navigation_org_code", "340200");
		SharedPreferencesUtil.setValue(mart, "k_bottom_navigation_onlinemart_url340200", "http://mart.example/wuhu");
		String[] actions = { "action_login", "action_logout", "action_changecity", "action_bottom_navigation" };
		for (String action : actions) {
			IcityWebView old = web();
			mart.sendBroadcast(new Intent(action));
			ShadowLooper.idleMainLooper();
			assertNotSame(action, old, web());
			assertTrue(action, shadowOf(old).wasDestroyCalled());
			assertEquals(action, "http://mart.example/wuhu", loaded());
		}
		// web view first, loading bar second: the old view was the one taken out
		assertEquals(2, ((ViewGroup) mart.findViewById(R.id.webviewroot)).getChildCount());
	}

	@Test
	public void progressErrorRetryAndRefresh() {
		mart = Robolectric.buildActivity(OnlineMartActivity.class).setup().get();
		IcityWebView web = web();
		ShadowWebView sw = shadowOf(web);
		ProgressBar bar = (ProgressBar) mart.findViewById(R.id.top_loading);
		View empty = mart.findViewById(R.id.empty_view);
		assertEquals(10, bar.getProgress());
		assertEquals(View.GONE, empty.getVisibility());

		sw.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(60, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		sw.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// a tap on the hidden error view does nothing
		empty.performClick();
		assertEquals(0, sw.getReloadInvocations());

		sw.getWebViewClient().onReceivedError(web, -2, "host lookup", loaded());
		sw.getWebViewClient().onPageFinished(web, loaded());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("网页加载失败，点击重试", ((TextView) empty).getText().toString());
		assertEquals(View.INVISIBLE, web.getVisibility());

		empty.performClick();
		assertEquals(1, sw.getReloadInvocations());
		assertEquals(View.VISIBLE, bar.getVisibility());
		sw.getWebViewClient().onPageStarted(web, loaded(), null);
		sw.getWebViewClient().onPageFinished(web, loaded());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		mart.findViewById(R.id.iv_setting).performClick();
		assertEquals(2, sw.getReloadInvocations());
		assertEquals(false, sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://mart.example/x"));
	}

	@Test
	public void configurationTipsFollowFlagsAndLoadNativeAppNamesTheClass() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.setBoolean(app, "bottom_navigation_flag", true); // as the home sets it
		SharedPreferencesUtil.setBoolean(app, "bottom_navigation_conf_package_error", true);
		ActivityController<TabhostConfigurationActivity> c = Robolectric.buildActivity(TabhostConfigurationActivity.class).setup();
		TabhostConfigurationActivity conf = c.get();
		View pkg = conf.findViewById(R.id.tv_packageTip), cls = conf.findViewById(R.id.tv_classTip);
		assertEquals(View.VISIBLE, pkg.getVisibility());
		assertEquals(View.GONE, cls.getVisibility());

		String city = MenuMgr.getInstance().getCityCode(conf);
		SharedPreferencesUtil.setBoolean(conf, "bottom_navigation_conf_class_error" + city, true);
		c.pause().resume();
		assertEquals(View.GONE, pkg.getVisibility());
		assertEquals(View.VISIBLE, cls.getVisibility());

		conf.loadNativeApp("cn.welravia.bus", "MainActivity");
		Intent i = shadowOf(conf).getNextStartedActivity();
		assertEquals("cn.welravia.bus.MainActivity", i.getComponent().getClassName());
		assertEquals(city + "00", i.getStringExtra("AREA_CODE"));
		assertEquals(city, i.getStringExtra("k_icity_citycode"));
		conf.loadNativeApp("cn.welravia.bus", "cn.welravia.wisdom.surfingscene.ui.Main");
		assertEquals("cn.welravia.wisdom.surfingscene.ui.Main",
				shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
	}
}
