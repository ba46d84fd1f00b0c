/*
 * Gives out one non-cancelable ProgressDialog wrapper per activity from a static WeakHashMap and
 * creates it on the first request. Callers chain setMessage and then show.
 */
package cn.welravia.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载中（转圈）对话框，每个 Activity 一个
 */
public class LoadingDialog {

	private static final Map<Activity, LoadingDialog> dialogs = new WeakHashMap<Activity, LoadingDialog>();

	private final ProgressDialog mDialog;

	private LoadingDialog(Activity activity) {
		mDialog = new ProgressDialog(activity);
		mDialog.setCancelable(false);
	}

	public static LoadingDialog getDialog(Activity activity) {
		LoadingDialog dialog = dialogs.get(activity);
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			dialogs.put(activity, dialog);
		}
		return dialog;
	}

	public LoadingDialog setMessage(String msg) {
		mDialog.setMessage(msg);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		// The check means dismiss does nothing when the dialog is not showing, for example when
		// called twice or before show.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
