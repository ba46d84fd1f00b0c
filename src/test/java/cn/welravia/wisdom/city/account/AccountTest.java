/*
 * Runs the launcher against the stub server and checks account behaviour: auto-login from a saved
 * mobile and hashed password, the login screen's failure and success paths, and the back-key
 * sequence. Much of this work finishes asynchronously, so each test first waits with Host.await
 * for login state, push-registration log lines, stub request counts or stored log actions, and
 * only then asserts. State carries between steps through the AccountMgr singleton,
 * SharedPreferences and the stub's record of requests.
 */
package cn.welravia.wisdom.city.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TabHost;

import com.ct.ah.alllife.R;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivityNew;

/** Auto-login at start, the login screen, and the back key of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HomeTestBase {

    /**
     * Scans Robolectric's captured log lines under the xg_push tag for the registration message
     * whose token is exactly 40 lowercase hex digits. Tests wait on this so that push setup has
     * finished before they assert on state that comes after it.
     */
    private boolean pushRegistered() {
        return ShadowLog.getLogsForTag("xg_push").stream().anyMatch(l -> l.msg.matches("注册成功，设备token为：[0-9a-f]{40}"));
    }

    @Test
    public void autoLoginWithSavedCredentialsRefreshesTheAccount() {
        savedCredentials(MOBILE, PASSWORD);
        HomeTabhostActivityNew home = launch(null).get();
        // Login, push registration and the relevance query each complete on their own, so all
        // three are awaited together; asserting sooner could see only part of that state.
        Host.await(() -> AccountMgr.getInstance().isLogin(app) && pushRegistered() && requests("user/queryRelevance") == 1, 10000);

        assertEquals("王晓明", text(home, R.id.tv_display_name));
        assertEquals("等级：金牌会员", text(home, R.id.tv_level));
        assertEquals(MOBILE, param("user/queryRelevance", "mobile"));
        // The open action ends with the mobile only because actions() appends "/mobile" when the
        // log item's mobile is non-empty, which happens here after a successful login.
        assertTrue(actions().contains("index/open/" + MOBILE));
        // Exactly one login request means the saved credentials worked on the first try and no
        // retry was sent.
        assertEquals(1, requests("user/login"));
    }

    @Test
    public void autoLoginWithWrongCredentialsRetriesThreeTimesThenGoesOnWithoutAccount() {
        savedCredentials(MOBILE, "wrong");
        HomeTabhostActivityNew home = launch(null).get();
        // With the wrong password no mobile is attached, so the plain "index/open" action appears
        // only once auto-login has given up.
        Host.await(() -> actions().contains("index/open") && pushRegistered(), 10000);

        // Four requests are the first attempt plus three retries.
        assertEquals(4, requests("user/login"));
        assertFalse(AccountMgr.getInstance().isLogin(app));
        assertEquals("请登录", text(home, R.id.tv_display_name));
        assertEquals(0, requests("user/queryRelevance"));
    }

    @Test
    public void loginScreenLogsInOrShowsTheServersMessage() {
        // launchSettled lets the credential-less auto-login finish first, so its retries cannot
        // race the manual login below.
        HomeTabhostActivityNew home = launchSettled().get();
        home.findViewById(R.id.iv_user_photo).performClick();
        // The photo click starts the login screen for a result; the same intent builds
        // LoginActivity here and later hands the result back to home.
        Intent toLogin = shadowOf((Activity) home).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("hf2024");
        login.findViewById(R.id.btn_login).performClick();
        // The first attempt uses a wrong password; the server's message must appear as a toast and
        // the screen must stay open.
        Host.await(() -> ShadowToast.showedToast("密码错误"), 5000);
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Host.await(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Success finishes the screen with RESULT_OK and broadcasts action_login through the
        // application.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_login".equals(i.getAction())));

        // Robolectric does not pass results between activities on its own, so receiveResult
        // delivers the login result to home using the original request intent.
        shadowOf((Activity) home).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("王晓明", text(home, R.id.tv_display_name));

        // 下次启动以保存的账号自动登录
        AccountMgr.getInstance().loginOut(app);
        launch(null);
        Host.await(() -> AccountMgr.getInstance().isLogin(app), 10000);
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenAsksThenExits() {
        savedCredentials(MOBILE, PASSWORD);
        HomeTabhostActivityNew home = launch(null).get();
        Host.await(() -> AccountMgr.getInstance().isLogin(app), 10000);
        DrawerLayout drawer = home.findViewById(R.id.menu_drawerLayout);
        TabHost tabs = home.getTabHost();

        // Opens the drawer without animation and selects tab 1, so the back presses have both a
        // drawer and a non-home tab to unwind.
        drawer.openDrawer(Gravity.LEFT, false);
        tabs.setCurrentTab(1);
        home.onBackPressed();
        // Closing the drawer animates, and Robolectric draws no frames; each pass advances the
        // main looper by 16 ms and calls computeScroll, for at most 3000 ms.
        Host.await(() -> { // 抽屉动画：逐帧推进
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.LEFT);
        }, 3000);
        // The first back press only closed the drawer and left the tab unchanged.
        assertEquals(1, tabs.getCurrentTab());

        // The second press returns to the home tab (index 0).
        home.onBackPressed();
        assertEquals(0, tabs.getCurrentTab());
        // On the home tab, a third press only shows the exit prompt toast and keeps the activity
        // alive.
        home.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(home.isFinishing());

        // A further press finishes the activity, logs the account out and broadcasts
        // action_exit_app.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(AccountMgr.getInstance().isLogin(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_exit_app".equals(i.getAction())));
    }
}
