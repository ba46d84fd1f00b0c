/*
 * Runs the launcher's two home activities against the stub server. It covers default and
 * city-configured tabs, the side menu of downloadable apps (served live or from cache), each app's
 * launch, install, wait or download path, push extras that open screens once, and reloading home
 * services and profile state when a held auto-login finishes. Configuration is seeded through
 * SharedPreferences keys, the stub's JSON files and the local database. The server is made
 * unreachable by stopping the stub and pointing the HTTP proxy at its closed port. holdLogin
 * blocks the stub's login answer on a latch so a test can inspect the screens before auto-login
 * completes.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.*;

import com.ct.ah.alllife.R;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import cn.welravia.config.CityContentProviderTool;
import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.*;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.simico.activity.Utils;
import cn.welravia.wisdom.city.simico.activity.home.cache.IndexCacheUtils;
import cn.welravia.wisdom.city.simico.activity.profile.ProfileActivity_New;
import cn.welravia.wisdom.city.simico.api.request.BaseRequestListener;
import cn.welravia.wisdom.city.simico.base.AppDownloadService;
import cn.welravia.wisdom.city.simico.kit.activity.DownloadAlertActivity;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.service.LocalDbHelper;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import stub.server.StubServer;

/** The two home screens: tabs, side menu, app downloads, refresh after auto-login. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private static final String MOBILE = "18955100001";
    private StubServer stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted for every test in this class.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        stub.stop();
        // menuItem is static and marks a download in progress; clearing it keeps one test's
        // download state out of the next.
        AppDownloadService.menuItem = null;
    }

    private HomeTabhostActivityNew launch() {
        return Robolectric.buildActivity(HomeTabhostActivityNew.class).setup().get();
    }

    private void set(String key, String value) {
        SharedPreferencesUtil.setValue(app, key, value);
    }

    private String get(String key) {
        return SharedPreferencesUtil.getValue(app, key);
    }

    /**
     * Reads the tabText label of every tab view, in tab order.
     */
    private static List<String> tabNames(TabHost host) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            out.add(((TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabText)).getText().toString());
        }
        return out;
    }

    /** Makes a city of the platform's app lists current; its apps. */
    private JsonArray platformCity() {
        // The first city in platform.json's file order becomes current, and its apps array is what
        // the side menu should list.
        JsonObject cities = StubServer.load("platform.json").getAsJsonObject("cities");
        String code = cities.keySet().iterator().next();
        MenuMgr.getInstance().saveCityCode(app, code);
        return cities.getAsJsonObject(code).getAsJsonArray("apps");
    }

    private static ListView awaitMenu(Activity home, int count) {
        ListView list = home.findViewById(R.id.soft_list);
        // Waits up to 10 s for the adapter to reach the expected row count.
        Host.await(() -> list.getAdapter().getCount() == count, 10000);
        return list;
    }

    private static String field(JsonArray list, int i, String name) {
        return list.get(i).getAsJsonObject().get(name).getAsString();
    }

    private void tap(ListView list, int i) {
        // performClick runs only a listener set on the row view itself; an OnItemClickListener on
        // the ListView would not be called this way.
        list.getAdapter().getView(i, null, list).performClick();
    }

    @Test
    public void newHomeDefaultTabsAndSideMenuFromServerElseCache() {
        JsonArray apps = platformCity();
        HomeTabhostActivityNew home = launch();
        // With no city configuration the new home shows its four default tabs.
        assertEquals(List.of("首页", "惠购", "资讯", "我的"), tabNames(home.getTabHost()));
        TextView first = home.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tabText);
        // Index 1 of getCompoundDrawables is the top drawable, which holds the tab icon.
        assertNotNull(first.getCompoundDrawables()[1]);
        assertTrue(home.getCurrentActivity() instanceof HomeActivity);
        // Tab contents are child activities hosted by the tab activity, so the hosted
        // HomeActivity's parent is home itself.
        assertEquals(home, home.getCurrentActivity().getParent());

        DrawerLayout drawer = home.findViewById(R.id.menu_drawerLayout);
        home.showMenu();
        // Advances the clock 20 ms per pass and computes the drawer's scroll until it reports
        // open, for at most 3000 ms.
        Host.await(() -> { // 抽屉动画：推进时钟并计算滑动
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        }, 3000);
        // The side menu holds one row per app of the chosen city, in the file's order.
        ListView list = awaitMenu(home, apps.size());
        assertEquals(field(apps, 1, "menuName"),
                ((MenuItem) list.getAdapter().getItem(1)).getMenuName());

        // 服务器不可达：显示缓存的列表与错误提示
        Host.await(() -> !IndexCacheUtils.getCacheNoUser("APP_DOWNLOAD").isEmpty(), 5000);
        // Stopping the stub and sending HTTP through its now-closed port as proxy makes every
        // request fail with a refused connection.
        int port = stub.port();
        stub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // A new launch still fills the full menu from the APP_DOWNLOAD cache awaited above.
        awaitMenu(launch(), apps.size());
        // The failure is also shown as the generic error message, the one returned for a null
        // error.
        Host.await(() -> ShadowToast.showedToast(BaseRequestListener.getErrorMessage(null)), 10000);
    }

    @Test
    public void firstStartRequestsTheCityMenuOnceElseKeepsTheEmptyText() throws Exception {
        // The city configured by default, whose services in account.json are what the home list
        // should show.
        String code = MenuMgr.getInstance().getCityCode(app);
        JsonArray expected = StubServer.load("account.json").getAsJsonObject("cities").getAsJsonObject(code).getAsJsonArray("services");
        ListView services = launch().getCurrentActivity().findViewById(R.id.lv_services);
        Host.await(() -> services.getAdapter().getCount() == expected.size(), 10000);
        assertEquals(field(expected, 0, "name"), services.getAdapter().getItem(0));
        // The org-code key shows the city's tab configuration was stored during the first launch.
        assertEquals(code, get("k_bottom_navigation_org_code"));
        launch();
        // The short sleep gives a second launch time to reach the stub; one recorded request
        // proves the stored menu was reused.
        Thread.sleep(300);
        assertEquals(1, stub.requests("/icity/menu/getMenu").size());

        // 服务器不可达：另一个没有菜单的城市仍显示空提示
        MenuMgr.getInstance().saveCityCode(app, "3402");
        int port = stub.port();
        stub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Activity tab = launch().getCurrentActivity();
        // Waits until the task has logged the menu request; the sleep and idle then let its result
        // reach the main thread before the empty view is checked.
        Host.await(() -> ShadowLog.getLogsForTag("CommonTask").stream().anyMatch(l -> l.msg.contains("menu/getMenu")), 10000);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_services_empty).getVisibility());
        assertEquals(0, ((ListView) tab.findViewById(R.id.lv_services)).getAdapter().getCount());
    }

    @Test
    public void configuredCityTabsFollowTheMenuAndItsIntents() {
        // Refreshes AccountMgr with an account holding only a mobile, so the tab URLs below gain
        // an accnbr parameter.
        AccountMgr.getInstance().refresh(app, new Gson().fromJson("{\"data\":{\"mobile\":\"" + MOBILE + "\"}}", Account.class));
        // 切换到芜湖：MenuBo 保存菜单并下载底部图标，MenuMgr.loadCityConfig 写入配置
        launch().cityChange(new CityEntity("3402", "芜湖"));
        // Waiting for the org code ensures the city's configuration is stored before the test
        // overrides parts of it.
        Host.await(() -> get("k_bottom_navigation_org_code").equals("3402"), 10000);
        // Keys are the prefix, a field name, the city code and a tab index; for tab 2, "app_type"
        // + "3402" + "2" gives k_bottom_navigation_app_type34022.
        String k = "k_bottom_navigation_";
        set(k + "app_type34022", "wap");
        set(k + "platform_url34022", "http://city.example:50000/icity/wap/bus");
        set(k + "android_clsname34023", "cn.welravia.Missing");
        // Raising the item count to 5 adds a fifth tab (index 4), described only by the keys that
        // follow.
        SharedPreferencesUtil.setInteger(app, k + "data_items_num34020", 5);
        set(k + "name34024", "路况");
        set(k + "app_type34024", "native_app");
        set(k + "android_pkgname34024", "cn.welravia.wisdom");
        set(k + "android_clsname34024", "cn.welravia.wisdom.surfingscene.RoadActivity");

        HomeTabhostActivityNew home = launch();
        TabHost host = home.getTabHost();
        assertEquals(List.of("首页", "江城购", "资讯", "我的", "路况"), tabNames(host));
        for (int i = 0; i < 5; i++) {
            TextView tv = host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabText);
            // The four tabs from the downloaded configuration get StateListDrawable icons; the
            // fifth, defined only through preferences, does not.
            assertEquals("tab " + i, i < 4, tv.getCompoundDrawables()[1] instanceof StateListDrawable);
        }
        assertTrue(home.getCurrentActivity() instanceof HomeActivity);
        assertEquals("340200", home.getCurrentActivity().getIntent().getStringExtra("AREA_CODE"));
        // The configured platform URL with the account's mobile and the city code appended.
        String bus = "http://city.example:50000/icity/wap/bus?accnbr=" + MOBILE + "&citycode=3402";
        assertEquals(bus, get("k_bottom_navigation_onlinemart_url3402"));
        // The missing class configured for tab 3 sets this per-city error flag.
        assertTrue(SharedPreferencesUtil.getBoolean(app, "bottom_navigation_conf_class_error3402"));

        // Each tab switch below rewrites the onlinemart URL key with the URL of the tab being
        // shown.
        SharedPreferencesUtil.setBoolean(app, "bottom_navigation_flag", true);
        host.setCurrentTab(1);
        assertTrue(home.getCurrentActivity() instanceof OnlineMartActivity);
        assertEquals("http://shop.example:8008/wap/index.htm?accnbr=" + MOBILE + "&citycode=3402",
                get("k_bottom_navigation_onlinemart_url3402"));
        host.setCurrentTab(2);
        assertTrue(home.getCurrentActivity() instanceof BrowserActivity);
        assertEquals(bus, get("k_bottom_navigation_onlinemart_url3402"));
        host.setCurrentTab(3);
        assertTrue(home.getCurrentActivity() instanceof TabhostConfigurationActivity);
        host.setCurrentTab(4);
        // The native_app tab starts its configured class as a separate activity rather than
        // hosting it.
        Intent road = shadowOf(home.getCurrentActivity()).getNextStartedActivity();
        assertEquals("cn.welravia.wisdom.surfingscene.RoadActivity", road.getComponent().getClassName());
        assertEquals("340200", road.getStringExtra("AREA_CODE"));

        set(k + "name34023", "个人中心"); // 没有“我的”标签时刷新消息数
        // A launch with tab 3 renamed, followed by a refresh broadcast; this step asserts nothing
        // and only has to complete.
        launch();
        app.sendBroadcast(new Intent(PushMsgBo.ACTION_REFRESH_MSG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushExtrasOpenTheirScreensOnce() {
        String value = DownloadAlertActivity.class.getName(), url = "http://city.example:50000/icity/wap/notice";
        org.robolectric.android.controller.ActivityController<HomeTabhostActivityNew> c = Robolectric.buildActivity(HomeTabhostActivityNew.class,
                new Intent(app, HomeTabhostActivityNew.class).putExtra("k_xg_notification_value", value)).setup();
        // The value extra starts the named activity during setup.
        assertEquals(value, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A later resume must not open the same screen again.
        c.pause().resume(); // 从打开的界面返回
        assertNull(shadowOf(app).getNextStartedActivity());
        // A new intent carrying only a URL opens it once; the URL is passed in the url extra.
        c.pause().newIntent(new Intent().putExtra("k_xg_notification_url", url)).resume();
        assertEquals(url, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        c.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sideMenuTapStartsInstallsOrDownloads() throws Exception {
        JsonArray apps = platformCity();
        HomeTabhostActivityNew home = launch();
        ListView list = awaitMenu(home, apps.size());

        // 已安装：启动应用
        File data = new File("/data/data/" + field(apps, 0, "package"));
        assertTrue(data.mkdirs() || data.isDirectory());
        try {
            ComponentName main = new ComponentName(field(apps, 0, "package"), field(apps, 0, "package") + ".Main");
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
            tap(list, 0);
            assertEquals(main, shadowOf((Activity) home).getNextStartedActivity().getComponent());
        } finally {
            // Removes the directory and its parents again; File.delete removes only empty
            // directories.
            data.delete();
            data.getParentFile().delete();
            new File("/data").delete();
        }

        // 已下载的 apk：提示安装
        Properties config = new Properties();
        // Robolectric's test configuration gives the path of a real apk, which is copied into the
        // download folder as "<package>.apk" for app 1.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(Utils.getAppFilePath(), field(apps, 1, "package") + ".apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Finding the downloaded apk, the tap asks to install it with the package-archive type.
        tap(list, 1);
        Intent install = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        apk.delete();

        // 另一个应用下载中：提示等待
        AppDownloadService.menuItem = (MenuItem) list.getAdapter().getItem(0);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppDownloadService.class);
        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        am.setServices(List.of(running));
        tap(list, 2);
        Intent wait = shadowOf((Activity) home).getNextStartedActivity();
        assertTrue(wait.getBooleanExtra("isWait", false));
        assertEquals(AppDownloadService.menuItem.getMenuName(), ((MenuItem) wait.getSerializableExtra("MenuMessage")).getMenuName());

        // 未下载：下载提示，确定后服务保存 apk
        AppDownloadService.menuItem = null;
        am.setServices(Collections.emptyList());
        // With no service running and no file, the tap asks whether to download; isDownload is
        // false in that request.
        tap(list, 2);
        Intent ask = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(DownloadAlertActivity.class.getName(), ask.getComponent().getClassName());
        assertFalse(ask.getBooleanExtra("isDownload", true));
        Robolectric.buildActivity(DownloadAlertActivity.class, ask).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载“" + field(apps, 2, "menuName") + "”？",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts AppDownloadService; Robolectric only queues the start, so the service
        // is built and started by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppDownloadService.class, service).create().startCommand(0, 1);
        File saved = new File(Utils.getAppFilePath(), field(apps, 2, "package") + ".apk");
        // The download is done when the apk exists and the service has cleared menuItem.
        Host.await(() -> saved.isFile() && AppDownloadService.menuItem == null, 10000);

        // 没有包名、没有下载地址
        home.onMenuClick(new MenuItem("甲", "", "http://img.example:50000/apk/x.apk", ""));
        assertEquals("没有找到包名信息", ShadowToast.getTextOfLatestToast());
        home.onMenuClick(new MenuItem("乙", "cn.welravia.none", "", ""));
        assertEquals("没有找到下载地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldHomeAfterCityChangeTabsProfileRefreshAndMessageCount() {
        // 一个使用 Tab 首页（getV7City）且有菜单的城市
        JsonObject cities = StubServer.load("account.json").getAsJsonObject("cities");
        // Picks the first city served by the old Tab-style home that also has menu data, failing
        // with the full list when none does.
        String code = CityContentProviderTool.getV7City(app).stream().filter(cities::has).findFirst()
                .orElseThrow(() -> new AssertionError("no V7 city in the menu data: " + CityContentProviderTool.getV7City(app)));
        HomeTabhostActivity first = Robolectric.buildActivity(HomeTabhostActivity.class).setup().get();
        // A city change on the old home starts HomeTabhostActivity again, asynchronously, so the
        // test waits for that start.
        first.cityChange(new CityEntity(code, cities.getAsJsonObject(code).get("name").getAsString()));
        Intent[] next = {null};
        Host.await(() -> (next[0] = shadowOf((Activity) first).getNextStartedActivity()) != null, 10000);
        assertEquals(HomeTabhostActivity.class.getName(), next[0].getComponent().getClassName());

        String url = "http://city.example:50000/icity/wap/notice"; // 推送打开的界面与网页
        // Push extras are added to the relaunch intent so both the named screen and the page open
        // on setup.
        next[0].putExtra("k_xg_notification_value", DownloadAlertActivity.class.getName()).putExtra("k_xg_notification_url", url);
        org.robolectric.android.controller.ActivityController<HomeTabhostActivity> c = Robolectric.buildActivity(HomeTabhostActivity.class, next[0]).setup();
        HomeTabhostActivity home = c.get();
        Intent page = shadowOf(app).getNextStartedActivity(); // 最近启动的在前
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(DownloadAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("首页", "惠购", "资讯", "我的"), tabNames(home.getTabHost()));
        ListView services = home.getCurrentActivity().findViewById(R.id.lv_services);
        assertEquals(field(cities.getAsJsonObject(code).getAsJsonArray("services"), 0, "name"),
                services.getAdapter().getItem(0));

        home.getTabHost().setCurrentTab(3);
        // Without a login, the profile tab's balance field shows its placeholder text.
        assertEquals("- -", ((TextView) ((ProfileActivity_New) home.getCurrentActivity()).findViewById(R.id.tv_huafei)).getText().toString());

        SQLiteDatabase db = LocalDbHelper.open(app); // 两条未读消息
        ContentValues v = new ContentValues();
        v.put("msg_type", "2");
        v.put("msg_info", "{\"title\":\"缴费提醒\"}");
        v.put("is_read", 0);
        db.insert("notification_info", null, v);
        db.insert("notification_info", null, v);
        db.close();
        // The resume re-reads the unread count from the database but does not reopen the push
        // screens.
        c.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity()); // 推送界面只打开一次
        TextView count = home.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tv_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }

    /** Holds the login answers until the returned latch opens. */
    private CountDownLatch holdLogin() {
        // Keeps the current login route and replaces it with one that blocks the stub's handler
        // thread on the latch for up to 10 s before delegating. A later call wraps the previous
        // wrapper, whose latch is already open, so it passes straight through.
        StubServer.Route login = stub.route("/icity/user/login");
        CountDownLatch gate = new CountDownLatch(1);
        stub.route("/icity/user/login", r -> gate.await(10, TimeUnit.SECONDS) ? login.handle(r) : null);
        return gate;
    }

    @Test
    public void autoLoginReloadsHomeServicesAndProfileUserState() {
        set("k_login_mobile", MOBILE);
        set("k_login_password", MD5.getMD5Str("hf2024abc"));
        String code = MenuMgr.getInstance().getCityCode(app);
        String menu = "{\"version\":\"1\",\"services\":[{\"name\":\"%s\"}]}";
        // Stored before launch, so home first shows this old service list from storage.
        MenuMgr.getInstance().saveMenu(app, code, new Gson().fromJson(String.format(menu, "旧服务"), MenuEntity.class));
        CountDownLatch gate = holdLogin();
        HomeTabhostActivityNew home = launch();
        ListView services = home.getCurrentActivity().findViewById(R.id.lv_services);
        assertEquals("旧服务", services.getAdapter().getItem(0));
        // Replaced while the login answer is held; the list shows the new entry only if home
        // reloads services after auto-login completes.
        MenuMgr.getInstance().saveMenu(app, code, new Gson().fromJson(String.format(menu, "公交查询"), MenuEntity.class));
        gate.countDown();
        Host.await(() -> AccountMgr.getInstance().isLogin(app), 10000);
        assertEquals("公交查询", services.getAdapter().getItem(0));

        AccountMgr.getInstance().loginOut(app);
        gate = holdLogin();
        HomeTabhostActivityNew again = launch();
        again.getTabHost().setCurrentTab(3);
        Activity profile = again.getCurrentActivity();
        // Before login completes the profile shows the guest name, and it updates once the held
        // answer arrives.
        assertEquals("游客", ((TextView) profile.findViewById(R.id.tv_display_name)).getText().toString());
        gate.countDown();
        Host.await(() -> AccountMgr.getInstance().isLogin(app), 10000);
        assertEquals("王晓明", ((TextView) profile.findViewById(R.id.tv_display_name)).getText().toString());

        AccountMgr.getInstance().loginOut(app); // 登录回复到达前已退出
        gate = holdLogin();
        // The activity is destroyed before the login answer is released; the answer arriving later
        // must still log the account in.
        Robolectric.buildActivity(HomeTabhostActivityNew.class).setup().pause().stop().destroy();
        gate.countDown();
        Host.await(() -> AccountMgr.getInstance().isLogin(app), 10000);
    }
}
