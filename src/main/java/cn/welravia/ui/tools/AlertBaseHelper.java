/*
 * Shows confirmation dialogs and tracks at most one per activity, so showing a new dialog first
 * dismisses the previous one. Button listeners are attached after show and replace the builder's
 * null handlers. Tapping a button therefore does not close the dialog by itself, and the caller's
 * listener must call dismissAlert.
 */
package cn.welravia.ui.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import cn.welravia.wisdom.tools.StringUtil;

/**
 * 确认对话框：按钮点击执行调用方给的监听，由调用方决定何时 dismissAlert
 */
public class AlertBaseHelper {

	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/** 每个 Activity 当前显示的对话框 */
	private static final Map<Activity, AlertDialog> alerts = new WeakHashMap<Activity, AlertDialog>();

	/** 只有“确定”按钮 */
	public static void showConfirm(Activity activity, String title, String msg, View.OnClickListener ok) {
		AlertDialog dialog = show(activity, new AlertDialog.Builder(activity)
				.setPositiveButton(OK, null), title, msg);
		// getButton only works once show has built the dialog's views, so this call must come
		// after show.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
	}

	/** 确定/取消按钮，文字为空时用“确定”/“取消” */
	public static void showConfirm(Activity activity, String title, String msg, String okText, String cancelText,
			View.OnClickListener ok, View.OnClickListener cancel) {
		AlertDialog dialog = show(activity, new AlertDialog.Builder(activity)
				.setPositiveButton(StringUtil.isEmpty(okText) ? OK : okText, null)
				.setNegativeButton(StringUtil.isEmpty(cancelText) ? CANCEL : cancelText, null), title, msg);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
	}

	private static AlertDialog show(Activity activity, AlertDialog.Builder builder, String title, String msg) {
		// Closes any dialog still open for this activity, so two dialogs never stack.
		dismissAlert(activity);
		if (!StringUtil.isEmpty(title)) {
			builder.setTitle(title);
		}
		// The dialog is not cancelable, so the back key cannot close it and only the button
		// listeners decide.
		AlertDialog dialog = builder.setMessage(msg).setCancelable(false).create();
		dialog.show();
		// Stored per activity so that dismissAlert can find it later.
		alerts.put(activity, dialog);
		return dialog;
	}

	/** 关闭该 Activity 的对话框 */
	public static void dismissAlert(Activity activity) {
		// Removing the entry first means a second call, or a call when there is no dialog, does
		// nothing.
		AlertDialog dialog = alerts.remove(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
