/*
 * Launches the installed app behind a menu entry through the package manager, and turns launch
 * failures into ApkRunException.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import cn.welravia.wisdom.city.download.ApkRunException;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

/**
 * 已安装应用的管理
 */
public class AppMgrUtils {

	private static AppMgrUtils instance;

	private AppMgrUtils() {
	}

	public static synchronized AppMgrUtils getInstance() {
		if (instance == null) {
			instance = new AppMgrUtils();
		}
		return instance;
	}

	/**
	 * 启动菜单对应的已安装应用
	 *
	 * @param extra 非空时以 "extra" 传给应用
	 * @param newTask true 时在新任务中启动
	 */
	public void startApp(Activity activity, MenuItem menu, String extra, boolean newTask) throws ApkRunException {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(menu.getPackage_());
		if (intent == null) {
			throw new ApkRunException("应用未安装或无启动页: " + menu.getPackage_());
		}
		if (!TextUtils.isEmpty(extra)) {
			intent.putExtra("extra", extra);
		}
		if (newTask) {
			// NEW_TASK starts the app in its own task rather than on top of the caller's.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only ActivityNotFoundException is converted; other runtime exceptions from
			// startActivity pass through as they are.
			throw new ApkRunException(e.getMessage());
		}
	}
}
