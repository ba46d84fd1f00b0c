/*
 * Checks the three static popups against a host activity with a help image. Each popup is shown on
 * the window of the given anchor, here a dialog. Type 1 lists vehicle types, type 2 is a grid of
 * plate prefixes whose choice goes to PopWindow.selectedStr, and type 3 has a confirm button. Each
 * popup sends a handler message, and closing any of them hides the help image. The popups and the
 * selection are static fields of PopWindow, so one PopWindow is constructed before the static
 * popAwindow calls.
 */
package cn.welravia.wisdom.city.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 弹窗：类型 1/2/3 显示在所传视图的窗口上（此处为对话框），选择各发其消息，关闭弹窗时隐藏帮助图。 */
@RunWith(RobolectricTestRunner.class)
public class PopWindowTest {

	@Test
	public void eachPopupSendsItsMessageAndClosingHidesHelp() {
		// The help image becomes the activity's content so that the visibility changes made by the
		// popups can be seen.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView help = new ImageView(a);
		a.setContentView(help);
		// Popups need an anchor attached to a window; a shown Dialog gives the anchor a window
		// token other than the activity's.
		Dialog dialog = new Dialog(a);
		View anchor = new View(a);
		dialog.setContentView(anchor);
		dialog.show();
		// Idling attaches the dialog's views, which the token assertion needs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(anchor.getWindowToken());
		List<Integer> sent = new ArrayList<>();
		// The handler records each message's what value in order, so the messages from all three
		// popups can be checked at the end.
		new PopWindow(help, a, new Handler(Looper.getMainLooper(), m -> sent.add(m.what)));

		PopWindow.popAwindow(anchor, 1);
		assertShownOn(anchor, PopWindow.window1);
		View types = PopWindow.window1.getContentView();
		int[] lays = { R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4 };
		String[] names = { "小型汽车", "大型汽车", "挂车", "摩托车" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) ((ViewGroup) types.findViewById(lays[i])).getChildAt(0)).getText().toString());
		}
		// Choosing the third vehicle type dismisses the popup and hides the help image.
		types.findViewById(R.id.lay3).performClick();
		assertFalse(PopWindow.window1.isShowing());
		assertEquals(View.GONE, help.getVisibility());

		// Shown again before each popup so that each dismissal is tested hiding it.
		help.setVisibility(View.VISIBLE);
		PopWindow.popAwindow(anchor, 2);
		assertShownOn(anchor, PopWindow.window2);
		GridView grid = PopWindow.window2.getContentView().findViewById(R.id.gv_num);
		// Seventeen prefixes; position 16 is the last one.
		assertEquals(17, grid.getAdapter().getCount());
		assertEquals("皖S", ((Map<?, ?>) grid.getAdapter().getItem(16)).get("ItemText"));
		// Position 4 selects the fifth prefix, which lands in the static selectedStr.
		grid.performItemClick(null, 4, 4);
		assertEquals("皖E", PopWindow.selectedStr);
		assertFalse(PopWindow.window2.isShowing());
		assertEquals(View.GONE, help.getVisibility());

		help.setVisibility(View.VISIBLE);
		PopWindow.popAwindow(anchor, 3);
		assertShownOn(anchor, PopWindow.window3);
		// Confirming sends a message but leaves window3 open; idling delivers the message to the
		// handler.
		PopWindow.window3.getContentView().findViewById(R.id.btn_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PopWindow.window3.isShowing());
		// Here the help image is hidden by dismissing the popup, not by the button.
		PopWindow.window3.dismiss();
		assertEquals(View.GONE, help.getVisibility());
		// Each of the three popups sent exactly one message, in the order they were used.
		assertEquals(Arrays.asList(3, 5, 6), sent);
	}

	/**
	 * A popup's root view holds WindowManager.LayoutParams whose token is the window it was added
	 * to; it must equal the anchor's token, meaning the popup sits on the dialog rather than on
	 * the activity.
	 */
	private static void assertShownOn(View anchor, PopupWindow w) {
		assertTrue(w.isShowing());
		assertEquals(anchor.getWindowToken(), ((WindowManager.LayoutParams) w.getContentView().getRootView().getLayoutParams()).token);
	}
}
