/*
 * Downloads one menu app's apk at a time on a background thread, and records the current download
 * in the static menuItem so that other screens can check it. onStartCommand ignores intents
 * without a MenuMessage, and intents that arrive while menuItem is set. Otherwise it sets
 * menuItem, downloads to a .tmp file, renames it, and clears menuItem. It then posts a result
 * toast and stopSelf to the main thread.
 */
package cn.welravia.wisdom.city.simico.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ct.ah.alllife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.wisdom.city.simico.activity.Utils;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.tools.Log;

/**
 * 应用下载服务：把菜单应用的 apk 保存为 <Utils.getAppFilePath()>/<包名>.apk，一次下载一个
 */
public class AppDownloadService extends Service {

	/** 正在下载的应用，没有下载时为 null */
	public static volatile MenuItem menuItem;

	/**
	 * Main-looper handler, so the toast and stopSelf run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final MenuItem menu = intent == null ? null : (MenuItem) intent.getSerializableExtra("MenuMessage");
		// A request that arrives while a download runs is dropped, not queued.
		if (menu == null || menuItem != null) {
			return START_NOT_STICKY;
		}
		menuItem = menu;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(menu);
				// Cleared before the result is posted, so a new download can start as soon as this
				// one ends.
				menuItem = null;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Application.showToastShort(getString(ok ? R.string.download_done : R.string.download_fail,
								menu.getMenuName()));
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(MenuItem menu) {
		File dir = new File(Utils.getAppFilePath());
		// Writes under a temporary name, so a partial file never carries the final apk name.
		File tmp = new File(dir, menu.getPackage_() + ".apk.tmp");
		HttpURLConnection conn = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(menu.getAppUrl()).openConnection();
			// Any status other than 200 counts as a failed download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename's result is the download's result; a failed rename reports failure.
			return tmp.renameTo(new File(dir, menu.getPackage_() + ".apk"));
		} catch (Exception e) {
			Log.e("应用下载失败: " + menu.getAppUrl(), e);
			return false;
		} finally {
			// Runs on every path: after a successful rename the tmp file is gone and this does
			// nothing, and on failure it removes the partial file.
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
