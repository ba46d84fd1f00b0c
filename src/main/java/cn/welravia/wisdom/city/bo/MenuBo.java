/*
 * Fetches the city menu through CommonTask and stores it with MenuMgr when the reply carries
 * lists. A background thread then downloads the bottom navigation icons of the stored menu, and
 * only after that is the caller's callback run on the main thread. setHttpCallBack must be called
 * before request, because every path ends in mCallBack. Icons are cached on external storage and
 * marked as complete in shared preferences.
 */
package cn.welravia.wisdom.city.bo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.MenuEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 城市菜单请求：保存菜单，下载底部导航图标，然后回调
 */
public class MenuBo {
	private static final String URL_MENU = Config.SERVER_URL + "menu/getMenu";
	private Activity mActivity;
	private HttpCallBack<BaseResp> mCallBack;

	public MenuBo(Activity activity) {
		this.mActivity = activity;
	}

	public void setHttpCallBack(HttpCallBack<BaseResp> cb) {
		this.mCallBack = cb;
	}

	/**
	 * 请求城市菜单；menuVer 为本地菜单版本，服务器版本相同时应答不带列表，本地菜单不变
	 */
	public void request(final Context ctx, final String code, String menuVer) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("citycode", code);
		map.put("menuVer", menuVer);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
				mCallBack.progress(obj);
			}

			@Override
			public void onNetWorkError() {
				mCallBack.onNetWorkError();
			}

			@Override
			public void call(final BaseResp response) {
				// A failed reply goes straight to the caller, and the saved menu and icons are
				// left as they are.
				if (!response.isSuccess()) {
					mCallBack.call(response);
					return;
				}
				// Success means CommonTask parsed a non-null MenuEntity, so this cast holds.
				MenuEntity menu = (MenuEntity) response.getObj();
				// When both lists are null, the server reported no change. Saving in that case
				// would overwrite the stored menu with an empty one.
				if (menu.getServices() != null || menu.getNavigation() != null) {
					MenuMgr.getInstance().saveMenu(ctx, code, menu);
				}
				// The menu is read back from storage, so icons come from the current menu even
				// when the reply carried none.
				final MenuEntity saved = MenuMgr.getInstance().getMenu(ctx, code);
				final Context appContext = ctx.getApplicationContext();
				// CommonTask callbacks run on the main thread, and Android forbids network access
				// there, so the downloads use a separate thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (saved != null) {
							downloadBottomIcons(appContext, code, saved.getNavigation());
						}
						// The caller is called back only after all downloads end, whether or not
						// they succeeded.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mCallBack.call(response);
							}
						});
					}
				}).start();
			}
		}, mActivity, MenuEntity.class);
		task.setParams(map, URL_MENU);
		task.execute();
	}

	/**
	 * 下载每个底部导航项的两个图标到 SDCARD_BOTTOM_ICONS/城市编码/序号/md5(url)，
	 * 两个都下载成功后记录 k_bottom_icons_pngs_complete + 城市编码 + 序号 = "选中图标,普通图标"
	 */
	private void downloadBottomIcons(Context ctx, String code, List<MenuEntity.Navigation> items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			// The order matters: index 0 is the checked icon and index 1 the normal one, matching
			// the stored pair.
			String[] urls = {items.get(i).getIcon_checked(), items.get(i).getIcon()};
			boolean complete = true;
			for (String url : urls) {
				// complete is evaluated last, so every URL is still tried after an earlier one
				// fails, and an empty URL counts as a failure without any download. For example,
				// if the checked icon succeeds and the normal URL is empty, no key is written.
				complete = !StringUtil.isEmpty(url) && download(ctx, url, code, i) && complete;
			}
			if (complete) {
				// For example, code 3401 and item 2 give the key
				// k_bottom_icons_pngs_complete34012, with the value "checkedUrl,normalUrl".
				SharedPreferencesUtil.setValue(ctx, "k_bottom_icons_pngs_complete" + code + i,
						urls[0] + "," + urls[1]);
			}
		}
	}

	private boolean download(Context ctx, String url, String code, int index) {
		// Files are named by the MD5 of their URL, so a changed URL downloads a new file and the
		// same URL reuses the cached one.
		String key = MD5.getMD5Str(url);
		File file = new File(Config.SDCARD_BOTTOM_ICONS + File.separator + code + File.separator
				+ index + File.separator + key);
		// A download is skipped only when the file exists and its MD5 flag is true. A file left
		// without the flag, such as one from an interrupted write, is downloaded again.
		if (file.exists() && SharedPreferencesUtil.getBoolean(ctx, key)) {
			return true;
		}
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 reply fails before anything is written, so any older file stays in place.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The flag is set only after the whole body is written and both streams are closed.
			SharedPreferencesUtil.setBoolean(ctx, key, true);
			return true;
		} catch (IOException e) {
			Log.e("底部图标下载失败: " + url, e);
			// A partial file is deleted so that it is not later mistaken for a cached icon.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
