/*
 * Checks what the launcher does on its first window focus against the stub server: it sends stored
 * logs, reports the apk with the current city code, and checks the version, showing an update
 * dialog. An accepted log report deletes the sent logs while a rejected one keeps them. An urgent
 * update exits when cancelled, and a normal one opens its download URL when confirmed. The
 * installed versionName decides which kind of update the stub answers with.
 */
package cn.welravia.wisdom.city.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivityNew;
import cn.welravia.wisdom.city.sqlite.model.LogItem;

/** The first window focus of the launcher: log report, apk report, version check. */
@RunWith(RobolectricTestRunner.class)
public class FirstFocusTest extends HomeTestBase {

    /**
     * Focus starts the reports and the version check; the dialog and the apk/report request arrive
     * independently, so both are awaited before returning the dialog.
     */
    private AlertDialog focusAndAwaitDialog(ActivityController<HomeTabhostActivityNew> c) {
        c.windowFocusChanged(true);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && requests("apk/report") == 1, 10000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sentLogsAreDeletedAndAnUrgentUpdateForcesExitOnCancel() {
        // Added before launch, so together with launchSettled's open log two logs are stored when
        // focus sends them.
        LogReportMgr.getInstance().addLog(app, new LogItem("index", MOBILE, "personal-center"));
        ActivityController<HomeTabhostActivityNew> c = launchSettled();
        AlertDialog dialog = focusAndAwaitDialog(c);
        // An empty log table means the stub accepted the report and the sent logs were deleted.
        Host.await(() -> actions().isEmpty(), 5000);

        // The sent body must contain the added item's action followed by the index/open entry.
        assertTrue(param("log/report", "logs").matches(".*personal-center.*index.*open.*"));
        assertEquals("3401", param("apk/report", "citycode"));
        assertEquals("发现重要新版本，需要升级后使用", shadowOf(dialog).getTitle().toString());
        // The version sent is the installed versionName; the second test raises it and gets a
        // normal rather than urgent update.
        assertEquals("1.0", param("version/check", "version"));

        // Declining an urgent update shows the exit toast and finishes the launcher.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ShadowToast.showedToast("未升级到新版本，应用将退出"));
        assertTrue(c.get().isFinishing());
        // Split on '/' keeps only each log's type; exiting leaves a single new log whose type is
        // traffic.
        assertEquals(Arrays.asList("traffic"), actions().stream().map(a -> a.split("/")[0]).toList());
    }

    @Test
    public void aRejectedSendKeepsTheLogsAndANormalUpdateOpensItsUrl() {
        // Changes the installed versionName before launch so the version check reports this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3";
        LogReportMgr.getInstance().addLog(app, new LogItem("index", MOBILE, ""));
        ActivityController<HomeTabhostActivityNew> c = launchSettled();
        AlertDialog dialog = focusAndAwaitDialog(c);
        Host.await(() -> requests("log/report") == 1, 5000);

        // The rejected send keeps both logs: the added item and the open log.
        assertEquals(2, actions().size());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新增城市服务"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens the download link with ACTION_VIEW; started() prints intents without a
        // component as "action data".
        assertTrue(started().contains("android.intent.action.VIEW http://city.example:50000/icity/download/alllife-1.5.apk"));
    }
}
