/*
 * Checks two launcher flows against the stub server. The first offers to switch to the located
 * city: confirming relaunches with that city's menu and tabs, a failed switch leaves the city
 * unchanged, and cancelling stops the tip on later resumes. The second is push handling:
 * notification extras in the launch intent open their screens, and a refresh broadcast shows the
 * unread count read from the local notification table.
 */
package cn.welravia.wisdom.city.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.push.NotificationActivity;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivityNew;
import cn.welravia.wisdom.city.sqlite.service.LocalDbHelper;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/** The launcher's tip to switch to the located city, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class CityAndPushTest extends HomeTestBase {

    /**
     * Writes the located city where the launcher reads it and reports external storage as mounted.
     */
    private void locatedIn(String code, String name) {
        SharedPreferencesUtil.setValue(app, "k_location_city_code", code);
        SharedPreferencesUtil.setValue(app, "k_location_city_name", name);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void confirmingTheTipSwitchesToTheLocatedCityWithItsTabs() {
        locatedIn("3402", "芜湖");
        ActivityController<HomeTabhostActivityNew> c = launchSettled();
        // On launch the located city differs from the current one, so a confirm dialog naming it
        // is shown.
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位到您在芜湖，是否切换到该城市？", shadowOf(tip).getMessage().toString());

        // Confirming loads the city's menu and starts HomeTabhostActivityNew again; that start is
        // drained from the app's queue by started().
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> started().contains(HomeTabhostActivityNew.class.getName()), 10000);
        assertEquals("3402", MenuMgr.getInstance().getCityCode(app));
        assertEquals("芜湖", MenuMgr.getInstance().getCityName(app));
        // The menu request for the new city carries menu version "0".
        assertEquals("0", param("menu/getMenu", "menuVer"));
        // Splash URLs are stored under a key ending in the city code; waiting for them ensures the
        // new city's configuration has been written before the tabs are checked.
        Host.await(() -> !SharedPreferencesUtil.getValue(app, "k_splash_urls3402").isEmpty(), 5000);

        // The same activity is paused and resumed rather than rebuilt, and the assertions below
        // show it picks up the new city's four tabs on resume.
        HomeTabhostActivityNew home = c.pause().resume().get();
        TabWidget tabs = home.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals("江城购", text(tabs.getChildTabViewAt(1), R.id.tabText));
        assertTrue(home.isBottomIconsCompleteDown("3402", 3));
        // The org-code key records which city's bottom-navigation configuration is in use.
        assertEquals("3402", SharedPreferencesUtil.getValue(app, "k_bottom_navigation_org_code"));
    }

    @Test
    public void aFailedSwitchToastsAndCancelStopsTheTips() {
        locatedIn("3409", "宿州");
        ActivityController<HomeTabhostActivityNew> c = launchSettled();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the switch fails, which shows a toast instead of relaunching.
        Host.await(() -> ShadowToast.showedToast("城市切换失败，请稍后再试"), 5000);
        // The current city code stays at the value it had before the attempt.
        assertEquals("3401", MenuMgr.getInstance().getCityCode(app));

        // Reset so that getLatestAlertDialog reports only dialogs shown after this point;
        // otherwise the old tip would still be returned.
        ShadowAlertDialog.reset();
        c.pause().resume();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        c.pause().resume();
        // After a cancel, a further resume shows no tip at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadMessagesShowOnTheProfileTabAndNotificationExtrasOpenTheirScreens() {
        // Inserts three type-"2" notifications, two unread (is_read 0) and one read, so the
        // expected badge is "2".
        SQLiteDatabase db = LocalDbHelper.open(app);
        for (int read : new int[]{0, 0, 1}) {
            ContentValues v = new ContentValues();
            v.put("msg_type", "2");
            v.put("msg_info", "{\"title\":\"缴费提醒\"}");
            v.put("is_read", read);
            db.insert("notification_info", null, v);
        }
        db.close();
        // The value extra names an activity class to open and the url extra a page; both are
        // started on launch.
        Intent intent = new Intent(app, HomeTabhostActivityNew.class)
                .putExtra("k_xg_notification_value", NotificationActivity.class.getName())
                .putExtra("k_xg_notification_url", "http://city.example:50000/icity/wap/notice/7");
        HomeTabhostActivityNew home = launch(intent).get();
        // started() drains every queued start, so containsAll checks both screens regardless of
        // their order.
        assertTrue(started().containsAll(java.util.List.of(NotificationActivity.class.getName(), BrowserActivity.class.getName())));

        TextView count = home.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tv_count);
        // The badge stays hidden until a refresh broadcast asks for the count.
        assertEquals(View.GONE, count.getVisibility());
        app.sendBroadcast(new Intent(PushMsgBo.ACTION_REFRESH_MSG));
        // Idling the main looper runs the broadcast receiver before the badge is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }
}
