package cn.welravia.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertBaseHelperTest {

	private final List<String> clicks = new ArrayList<String>();

	private View.OnClickListener record(final String name) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}

	@Test
	public void confirmShowsTextsAndButtonsRunListenersUntilDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertBaseHelper.showConfirm(activity, "版本更新", "有新版本", "", "", record("ok"), record("cancel"));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("有新版本", shadowOf(dialog).getMessage().toString());
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("确定", ok.getText().toString());
		assertEquals("取消", cancel.getText().toString());

		ok.performClick();
		cancel.performClick();
		assertEquals("[ok, cancel]", clicks.toString());
		assertTrue(dialog.isShowing());

		AlertBaseHelper.dismissAlert(activity);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void oneButtonFormHasOkOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertBaseHelper.showConfirm(activity, "版本更新", "有新版本", record("ok"));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("[ok]", clicks.toString());
	}
}
