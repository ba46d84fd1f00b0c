/*
 * Robolectric tests for the new and old profile tabs, their two list adapters and the in-app
 * browser, run against the StubServer. Helpers read texts, visibility and started intents from the
 * activity, and log in through the real LoginActivity, waiting on AccountMgr. Tests first check
 * the guest state (placeholder figures, toasts, no screen started), then log in and wait for the
 * figures the server returns. The adapter test calls updateLdx and reads the private aiXiuView
 * field by reflection to check where the AiXiu view ends up.
 */
package cn.welravia.wisdom.city.simico.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.activity.profile.adapter.ProfileAdapter;
import cn.welravia.wisdom.city.simico.activity.profile.adapter.ProfileAdapter_New;
import cn.welravia.wisdom.city.simico.api.model.ProfileResource;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.ct.ah.alllife.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** 我的 tabs (new and old), their adapters and the browser. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

	/**
	 * A new server per test, started in setUp and stopped in tearDown.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole decor view, so any view in the window can be read by id.
		return text(a.getWindow().getDecorView(), id);
	}

	private static int vis(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String figures(Activity a) {
		// Phone balance, data, account balance and points, joined by single spaces.
		return text(a, R.id.tv_huafei) + " " + text(a, R.id.tv_liuliang) + " " + text(a, R.id.tv_yue) + " "
				+ text(a, R.id.tv_jifen);
	}

	/** Logs in on the account screen, as the 登录 button does. */
	private static void login(Intent intent) {
		// A null intent is allowed, so a test can log in before any profile screen exists.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_login_mobile)).setText("18955100001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("hf2024abc");
		login.findViewById(R.id.btn_login).performClick();
		// The login runs in the background, so the helper waits up to 10 s until AccountMgr
		// reports it.
		Host.await(() -> AccountMgr.getInstance().isLogin(login), 10000);
	}

	/** The 登录 button, the account screen, and its RESULT_OK back. */
	private static void loginFrom(Activity p) {
		p.findViewById(R.id.btn_login).performClick();
		// The tap starts the login screen for a result; its intent is reused to build it.
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		login(i);
		// Sending RESULT_OK back is what makes the profile screen refresh its logged-in state.
		shadowOf(p).receiveResult(i, Activity.RESULT_OK, null);
	}

	/** "Class url title" of the activity that a tap started, or null. */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The greedy pattern drops everything up to the last dot, so "x.y.BrowserActivity" becomes
		// "BrowserActivity", with url and title added only when a url extra exists.
		return i == null ? null : i.getComponent().getClassName().replaceFirst(".*\\.", "")
				+ (i.hasExtra("url") ? " " + i.getStringExtra("url") + " " + i.getStringExtra("title") : "");
	}

	/** The address the 我的商城 web view was last asked to load. */
	private static String page(Activity a) {
		// Reads child 0 of the web view root, the view the mart part loads into.
		return shadowOf((WebView) ((ViewGroup) a.findViewById(R.id.webviewroot)).getChildAt(0)).getLastLoadedUrl();
	}

	private static void martOf(String org, String url) {
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "k_bottom_navigation_org_code", org);
		// The URL key ends with the org code, so each org has its own mart address.
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "k_bottom_navigation_onlinemart_url" + org, url);
	}

	private static View row(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// A new row view with no view to reuse, so it reflects the adapter's data at call time.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void newTabGuestThenLoggedInWithFiguresFromServer() {
		martOf("3401", "http://shop.example:8008/wap/index.htm?citycode=3401");
		ProfileActivity_New p = Robolectric.buildActivity(ProfileActivity_New.class).setup().get();
		assertEquals("http://shop.example:8008/wap/index.htm?citycode=3401", page(p));
		martOf("3402", "http://shop.example:8008/wap/index.htm?citycode=3402");
		// The change-city broadcast makes the web part load the URL stored for the new org.
		p.sendBroadcast(new Intent("action_changecity"));
		Host.await(() -> page(p).endsWith("3402"), 5000);
		assertEquals("游客", text(p, R.id.tv_display_name));
		assertEquals(View.VISIBLE, vis(p, R.id.btn_lay));
		// As a guest every figure shows dashes.
		assertEquals("- - - - - - - -", figures(p));
		p.findViewById(R.id.tv_chongzhi_bt).performClick();
		assertEquals("话费充值功能只有登录后才能查看，请登录！", ShadowToast.getTextOfLatestToast());
		// Grid cell 2 needs login: a guest only gets a toast and no screen starts.
		row(p, R.id.profile_grid, 2).performClick();
		assertEquals("水电煤信息只有登录后才能查看，请登录！", ShadowToast.getTextOfLatestToast());
		assertNull(started(p));
		row(p, R.id.profile_grid, 0).performClick();
		// Cell 0 opens its screen even for a guest.
		assertEquals("NotificationActivity", started(p));

		// 我的商城 shows the web part, 我的生活 the grid again
		((RadioButton) p.findViewById(R.id.rb_my_mart)).setChecked(true);
		// The mart choice hides the grid and header and shows the web part (8 is GONE, 0 is
		// VISIBLE).
		assertEquals("8 0 8", vis(p, R.id.profile_grid) + " " + vis(p, R.id.mymart_view) + " " + vis(p, R.id.profile_header));
		((RadioButton) p.findViewById(R.id.rb_my_life)).setChecked(true);
		assertEquals("0 8 0", vis(p, R.id.profile_grid) + " " + vis(p, R.id.mymart_view) + " " + vis(p, R.id.profile_header));

		loginFrom(p);
		// The pattern matches once all four figures carry their units, which shows the server data
		// has arrived.
		Host.await(() -> figures(p).matches(".*元 .*MB .*元 天翼积分.*"), 10000);
		assertEquals("56.78元 120MB 12.50元 天翼积分: 1200", figures(p));
		assertEquals("王晓明 等级：金牌会员 积分 1260/2000", text(p, R.id.tv_display_name) + " " + text(p, R.id.tv_level));
		ProgressBar bar = (ProgressBar) p.findViewById(R.id.pb_user);
		// The bar's progress and max match the points shown in the level text.
		assertEquals("1260/2000", bar.getProgress() + "/" + bar.getMax());

		p.findViewById(R.id.tv_chongzhi_bt).performClick();
		// Once logged in, the same button opens the browser with the pay URL and its title.
		assertEquals("BrowserActivity http://pay.example/zt/v/pay/index.jsp 话费充值", started(p));
		p.findViewById(R.id.tv_goumai_bt).performClick();
		assertEquals("BrowserActivity http://wap-app.example:8000/anhui/pages/liuliang/ 购买流量", started(p));
		p.findViewById(R.id.huigouchakan).performClick();
		assertEquals("BrowserActivity http://shop.example:8008/wap/member/person.htm 我的惠购", started(p));
		row(p, R.id.profile_grid, 2).performClick();
		// The grid cell opens the profile browser variant, not the plain one.
		assertEquals("BrowserActivityForProfile http://cas.example:50081/icity-api-client-web/waterEleGas"
				+ "/wap/dispacher/toIndividualBilling 水电煤查缴", started(p));
	}

	@Test
	public void newTabInProvince5400ShowsNoPhoneBalance() {
		// Set before login so the figures are loaded for city 540100.
		MenuMgr.getInstance().saveCityCode(RuntimeEnvironment.getApplication(), "540100");
		login(null);
		ProfileActivity_New p = Robolectric.buildActivity(ProfileActivity_New.class).setup().get();
		Host.await(() -> text(p, R.id.tv_huafei).endsWith("元"), 10000);
		// In this province the balance shows as 0.0元 and not the server figure.
		assertEquals("0.0元", text(p, R.id.tv_huafei));
	}

	@Test
	public void oldTabRowsTakeTipsFromServerAndOpenScreens() {
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The old tab loads the default mart address when no org URL is stored.
		assertEquals("http://mart.example:8008/wap/index.htm", page(p));
		// Row 2 shows a tip from the server even for a guest.
		assertEquals("天翼用户可以查看实时话费哦", text(row(p, R.id.list, 2), R.id.tv_tip));
		row(p, R.id.list, 3).performClick();
		// Row 3 needs login, so the guest tap starts nothing and only toasts.
		assertNull(started(p));
		assertEquals("实时流量信息只有登录后才能查看，请登录！", ShadowToast.getTextOfLatestToast());

		loginFrom(p);
		String want = "|余额 56.78元|总计：550.0MB  剩余：120.0MB|余额 12.50元|1200分";
		Host.await(() -> {
			String tips = "";
			// Rows 2 to 5 each add "|" and their tip, so the string matches only when all four
			// rows have their logged-in tips.
			for (int i = 2; i <= 5; i++) {
				tips += "|" + text(row(p, R.id.list, i), R.id.tv_tip);
			}
			return want.equals(tips);
		}, 10000);
		// Row 7 opens the traffic violations list.
		row(p, R.id.list, 7).performClick();
		assertEquals("TrafficViolationsListActivity", started(p));
	}

	@Test
	public void adaptersShowRowsCallDelegateAndAiXiuLogoOpensAixiu() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> clicked = new ArrayList<String>();
		// Arguments are read back as id, name, tip, icon and message count; a count of 0 hides the
		// badge as INVISIBLE.
		List<ProfileResource> items = Arrays.asList(new ProfileResource("tzxx", "消息", "系统推送", R.drawable.simico_profile_tzxx, 2),
				new ProfileResource("collect", "收藏", "", R.drawable.simico_profile_huigou, 0), new ProfileResource("ldx", "", "", 0, 0));
		// Each adapter gets a callback that records the tapped item's id, with "new:" marking the
		// grid's.
		ProfileAdapter old = new ProfileAdapter(a, pr -> clicked.add(pr.id));
		ProfileAdapter_New grid = new ProfileAdapter_New(a, pr -> clicked.add("new:" + pr.id));
		old.setData(items);
		grid.setData(items);
		View row = old.getView(0, null, null), collect = old.getView(1, null, null), cell = grid.getView(1, null, null);
		assertEquals("消息 系统推送 2 0", text(row, R.id.tv_name) + " " + text(row, R.id.tv_tip) + " "
				+ text(row, R.id.tv_mess_count) + " " + row.findViewById(R.id.tv_mess_count).getVisibility());
		assertEquals(View.INVISIBLE, collect.findViewById(R.id.tv_mess_count).getVisibility());
		assertEquals(R.drawable.simico_profile_tzxx, icon(row, R.id.iv_avatar));
		assertEquals(R.drawable.simico_profile_huigou, icon(cell, R.id.iv_icon));
		assertEquals("收藏", text(cell, R.id.tv_name));
		row.performClick();
		cell.performClick();
		// One tap per adapter, recorded in tap order.
		assertEquals("[tzxx, new:collect]", clicked.toString());

		// the AiXiu row, and the view that updateLdx builds: a logo tap opens AixiuActivity
		for (BaseAdapter adapter : new BaseAdapter[] { old, grid }) {
			((ViewGroup) ((ViewGroup) adapter.getView(2, null, null)).getChildAt(0)).getChildAt(0).performClick();
			assertEquals("AixiuActivity", started(a));
			// updateLdx is called by reflection and aiXiuView is private, so setAccessible is
			// needed to read it.
			adapter.getClass().getMethod("updateLdx").invoke(adapter);
			Field f = adapter.getClass().getDeclaredField("aiXiuView");
			f.setAccessible(true);
			((ViewGroup) f.get(adapter)).getChildAt(0).performClick();
			assertEquals("AixiuActivity", started(a));
			// updateLdx puts its view in the row that the list shows
			ViewGroup shown = (ViewGroup) adapter.getView(2, null, null);
			adapter.getClass().getMethod("updateLdx").invoke(adapter);
			// After getView, updateLdx must put its view into the row that was handed out, as that
			// row's first child.
			assertSame(f.get(adapter), shown.getChildAt(0));
		}
	}

	private static int icon(View v, int id) {
		// Compares by the resource id the drawable was made from, since drawables have no simple
		// equality.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browserLoadsUrlAndShowsTitle() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("url", "http://pay.example/zt/v/pay/index.jsp").putExtra("title", "话费充值");
		// The title and url extras must reach the title bar and the web view.
		BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
		assertEquals("话费充值", text(b, R.id.tv_title));
		ViewGroup box = (ViewGroup) b.findViewById(R.id.web_container);
		// The web view is child 0 of the web container, and its last load is the url extra.
		assertEquals("http://pay.example/zt/v/pay/index.jsp", shadowOf((android.webkit.WebView) box.getChildAt(0)).getLastLoadedUrl());
	}
}
