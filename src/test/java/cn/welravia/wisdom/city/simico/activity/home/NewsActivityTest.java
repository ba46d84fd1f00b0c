/*
 * Robolectric tests for the news tab of the launcher, run against the StubServer. Each test opens
 * the tab host on tab 2, then waits with Host.await for the asynchronous loads and reads tab
 * labels, pager pages and list rows back out of the views. Channel lists are set through
 * IndexCacheUtils and Application's cache timestamp, so a test picks between the cached channels
 * and a server request. Requests are checked by path and parameter through the server's request
 * log. setUp resets the city and the cache flags before every test, and tearDown stops the server.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.activity.home.adapter.NewsViewPagerAdapter;
import cn.welravia.wisdom.city.simico.activity.home.cache.IndexCacheUtils;
import cn.welravia.wisdom.city.simico.activity.subscribe.SubscribeDragActivity;
import cn.welravia.wisdom.city.simico.base.Application;
import stub.server.StubServer;

/** The news tab (资讯) of the launcher with the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * Request paths counted in the server log: the channel list and a channel's news.
     */
    private static final String CHANNELS = "/icity/api/getChannelList";
    private static final String NEWS = "/httpClientParser/getNewsZWInfo";
    private StubServer stub;
    /**
     * Kept so tests can pause, stop, restart and resume the host around the channel screen.
     */
    private ActivityController<HomeTabhostActivityNew> homeCtl;
    private HomeTabhostActivityNew home;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        // Every test starts in city 3401 unless it switches itself.
        MenuMgr.getInstance().saveCityCode(RuntimeEnvironment.getApplication(), "3401");
        // A cache time of 0 makes the cached channels count as old, so the tab asks the server
        // unless a test sets a fresh time.
        Application.setChannelLastCacheTime(0);
        // Turned off so a resume does not refresh channels unless a test asks for it.
        Application.setNeedRefreshChannelOnResume(false);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private NewsActivity openNewsTab() {
        homeCtl = Robolectric.buildActivity(HomeTabhostActivityNew.class).setup();
        home = homeCtl.get();
        // Tab index 2 is the news tab; the cast fails if another screen is shown there.
        home.getTabHost().setCurrentTab(2);
        return (NewsActivity) home.getCurrentActivity();
    }

    private static ViewGroup row(NewsActivity news) {
        // The first child of the scroll view is the row that holds one TextView per channel tab.
        return (ViewGroup) ((ViewGroup) news.findViewById(R.id.topcategoryscroll)).getChildAt(0);
    }

    private static String tabs(NewsActivity news) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row(news).getChildCount(); i++) {
            // Labels are joined with commas and no spaces, e.g. "本地,社会".
            sb.append(i > 0 ? "," : "").append(((TextView) row(news).getChildAt(i)).getText());
        }
        return sb.toString();
    }

    private static ListView list(NewsActivity news, int page) {
        NewsViewPagerAdapter adapter = (NewsViewPagerAdapter) ((ViewPager) news.findViewById(R.id.view_pager)).getAdapter();
        // Returns null while the adapter or the fragment view is not made yet, so count() gives 0
        // and the awaits keep polling instead of throwing.
        View view = adapter == null ? null : adapter.getFragment(page).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.news_listview);
    }

    private static int count(ListView list) {
        return list == null ? 0 : list.getAdapter().getCount();
    }

    private static TextView text(ListView list, int i, int id) {
        // Builds a fresh row view with no view to reuse, so the text reflects the adapter's
        // current data.
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** The ids of the cached channels (their names hold no digits). */
    private static String cachedIds(String prefix) {
        // Strips every non-digit from the cached JSON, so
        // [{"id":"6","name":"体育"},{"id":"2","name":"本地"}] turns into "62", the ids in stored
        // order.
        return IndexCacheUtils.getCacheNoUser(prefix).replaceAll("[^0-9]", "");
    }

    private long newsRequests(String channel) {
        // Counts only news requests whose channelID parameter equals the given id.
        return stub.requests(NEWS).stream().filter(r -> channel.equals(r.param("channelID"))).count();
    }

    @Test
    public void noCacheLoadsFilteredChannelsCachesThemAndShowsEachChannelsNews() throws Exception {
        NewsActivity news = openNewsTab();
        // The wait allows up to 5000 ms for the channel request and the tab row to be built.
        Host.await(() -> tabs(news).equals("本地,社会,财经,体育"), 5000);
        assertEquals(1, stub.requests(CHANNELS).size());
        Host.await(() -> !IndexCacheUtils.getCacheNoUser("NEW_ALL_CHANNEL").isEmpty(), 3000);
        // All six server channels are cached, but only the four shown ones are saved as the user's
        // channels.
        assertEquals("234678", cachedIds("NEW_ALL_CHANNEL"));
        assertEquals("2346", cachedIds("NEW_MY_CHANNEL"));
        ViewPager pager = (ViewPager) news.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] names = tabs(news).split(",");
        // Each page's list fills only after it is selected, so the loop waits per page before
        // reading row 0.
        for (int i = 0; i < 4; i++) {
            final int page = i;
            pager.setCurrentItem(i);
            Host.await(() -> count(list(news, page)) > 0, 5000);
            String title = text(list(news, i), 0, R.id.news_content_title).getText().toString();
            // The first title of each page must start with that tab's label and a full-width
            // colon.
            assertTrue(title, title.startsWith(names[i] + "："));
        }
    }

    @Test
    public void youngCacheOrNoNetworkShowsCachedChannelsInTheirOrderWithoutRequest() throws Exception {
        IndexCacheUtils.saveCacheNoUser(new JSONArray("[{\"id\":\"6\",\"name\":\"体育\"},{\"id\":\"2\",\"name\":\"本地\"}]"),
                "NEW_MY_CHANNEL");
        // A cache time of now makes the cache young, so the cached order (体育 first) wins over the
        // server order.
        Application.setChannelLastCacheTime(System.currentTimeMillis());
        NewsActivity fresh = openNewsTab();
        Host.await(() -> tabs(fresh).equals("体育,本地") && count(list(fresh, 0)) > 0, 5000);

        Application.setChannelLastCacheTime(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so even with an old cache the cached channels are
        // shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity offline = openNewsTab();
        Host.await(() -> tabs(offline).equals("体育,本地"), 5000);
        // Neither the young-cache open nor the offline open may have asked for the channel list.
        assertEquals(0, stub.requests(CHANNELS).size());
    }

    @Test
    public void channelTabsTitleAndCategoryIcon() {
        NewsActivity news = openNewsTab();
        Host.await(() -> count(list(news, 0)) > 0, 5000);
        ViewGroup row = row(news);
        ViewPager pager = (ViewPager) news.findViewById(R.id.view_pager);

        // Tapping the third tab label moves the pager to index 2.
        row.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The product is above 0 only when pages 1, 2 and 3 all have rows, so later request counts
        // are not mixed with first loads.
        Host.await(() -> count(list(news, 1)) * count(list(news, 2)) * count(list(news, 3)) > 0, 5000);
        long before = newsRequests("4");
        // A tap on the tab that is already selected must reload its channel, seen as one more
        // request for channel "4".
        row.getChildAt(2).performClick();
        Host.await(() -> newsRequests("4") == before + 1, 5000);
        Host.await(() -> news.findViewById(R.id.top_refresh).getVisibility() == View.VISIBLE, 5000);
        // Tapping the title bar while the refresh icon shows reloads the current channel again and
        // keeps the pager on index 2.
        news.findViewById(R.id.title_layout).performClick();
        Host.await(() -> newsRequests("4") == before + 2, 5000);
        assertEquals(2, pager.getCurrentItem());

        news.findViewById(R.id.icon_category).performClick();
        assertEquals(SubscribeDragActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelScreenChoiceShowsFromCacheWithin10MinutesAndIsMergedWithTheServerListAfter() {
        NewsActivity news = openNewsTab();
        Host.await(() -> tabs(news).equals("本地,社会,财经,体育"), 5000);
        news.findViewById(R.id.icon_category).performClick();
        // The started intent is reused to build the channel screen, since Robolectric does not
        // launch it by itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The host is paused and stopped first, so the return later runs through restart and
        // resume as a real return does.
        homeCtl.pause().stop();
        ActivityController<SubscribeDragActivity> screen = Robolectric.buildActivity(SubscribeDragActivity.class, intent).setup();
        ListView rows = (ListView) screen.get().findViewById(R.id.subscribe_listview);
        // Positions are taken from the list order shown before the taps; 科技 is checked and 社会
        // unchecked.
        rows.performItemClick(null, 4, 4); // 科技
        rows.performItemClick(null, 1, 1); // 社会
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append(rows.getItemAtPosition(i)).append(rows.isItemChecked(i) ? "+ " : " ");
        }
        // Each item is followed by "+" when checked, and the checked channels come first, 科技 at
        // their end.
        assertEquals("本地+ 财经+ 体育+ 科技+ 社会 娱乐 ", shown.toString());
        screen.get().finish();
        // Lifecycle order on return: channel screen paused, host restarted and resumed, then
        // channel screen stopped and destroyed.
        screen.pause();
        homeCtl.restart().resume();
        screen.stop().destroy();
        Host.await(() -> tabs(news).equals("本地,财经,体育,科技"), 5000);
        // Still one channel request, so the new choice came from the cache and not the server.
        assertEquals(1, stub.requests(CHANNELS).size());

        // a later refresh more than 10 minutes after the load goes to the server
        Application.setChannelLastCacheTime(System.currentTimeMillis() - 10 * 60 * 1000 - 1);
        Application.setNeedRefreshChannelOnResume(true);
        // A pause and resume with the refresh flag set triggers the reload.
        homeCtl.pause().resume();
        Host.await(() -> stub.requests(CHANNELS).size() == 2, 5000);
        assertEquals("本地,财经,体育,科技", tabs(news));
        // The merge keeps the user's choice, so the saved ids stay 2, 4, 6, 7 in tab order.
        assertEquals("2467", cachedIds("NEW_MY_CHANNEL"));
    }

    @Test
    public void reloadKeepsCachedChannelsTheServerHasInOrderAndChangedCityReloads() throws Exception {
        IndexCacheUtils.saveCacheNoUser(new JSONArray("[{\"id\":\"7\",\"name\":\"科技\"},{\"id\":\"2\",\"name\":\"本地\"}]"),
                "NEW_MY_CHANNEL");
        // A young cache means the first open makes no channel request.
        Application.setChannelLastCacheTime(System.currentTimeMillis());
        NewsActivity news = openNewsTab();
        Host.await(() -> tabs(news).equals("科技,本地"), 5000);
        Context ctx = RuntimeEnvironment.getApplication();
        // A city change with the cache marked old, then leaving tab 2 and coming back, forces a
        // reload.
        MenuMgr.getInstance().saveCityCode(ctx, "3402");
        new ChangeCityBo(ctx).setSelectCityName("芜湖");
        Application.setChannelLastCacheTime(0);
        home.getTabHost().setCurrentTab(0);
        home.getTabHost().setCurrentTab(2);
        // After the reload only 本地 of the two cached channels is left as a tab.
        Host.await(() -> tabs(news).equals("本地"), 5000);
        assertEquals("芜湖", ((TextView) news.findViewById(R.id.tv_location)).getText().toString());
        // Index 0 is the first channel request at all, since the young cache held back the one at
        // open.
        assertEquals("3402", stub.requests(CHANNELS).get(0).param("cityCode"));
    }

    @Test
    public void recreatedScreenShowsOnlyTheFragmentsOfItsNewPager() {
        ActivityController<NewsActivity> ctl = Robolectric.buildActivity(NewsActivity.class).setup();
        Host.await(() -> count(list(ctl.get(), 0)) > 0, 5000);
        // Recreation builds a new activity, so the controller's get() is read again afterwards.
        ctl.recreate();
        NewsActivity news = ctl.get();
        Host.await(() -> count(list(news, 0)) > 0, 5000);
        NewsViewPagerAdapter adapter = (NewsViewPagerAdapter) ((ViewPager) news.findViewById(R.id.view_pager)).getAdapter();
        // Only pages 0 and 1, which a ViewPager creates with its default limit of one page either
        // side, may be in the fragment manager, with no fragments left from the old pager.
        assertEquals(Arrays.asList(adapter.getFragment(0), adapter.getFragment(1)), news.getSupportFragmentManager().getFragments());
    }

    @Test
    public void rowsShowDateElseSourceElseLabelAndReadItemsGrey() {
        NewsActivity news = openNewsTab();
        // Waits for exactly three rows, the size of the server's list for the first channel.
        Host.await(() -> count(list(news, 0)) == 3, 5000);
        ListView list = list(news, 0);
        String[] expected = {"发表时间：2024-05-03", "来源：晚报", "会生活"};
        // Clicking row 1 marks it read, so only that title turns grey.
        list.performItemClick(null, 1, 1);
        int grey = news.getResources().getColor(R.color.dark_gray_787878);
        for (int i = 0; i < 3; i++) {
            // Row 0 shows its date, row 1 its source and row 2 the fallback label.
            assertEquals(expected[i], text(list, i, R.id.news_content_pubdate).getText().toString());
            assertEquals(i == 1, text(list, i, R.id.news_content_title).getCurrentTextColor() == grey);
        }
    }
}
