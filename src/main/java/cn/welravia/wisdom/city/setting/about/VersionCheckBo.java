/*
 * Posts the installed app's version name and the platform to the version-check endpoint. The reply
 * is parsed as VersionResp and passed unchanged to the callback given at construction.
 */
package cn.welravia.wisdom.city.setting.about;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;

/**
 * 版本检查：把本应用的版本号发给服务器，应答为 VersionResp
 */
public class VersionCheckBo {
	private static final String URL = Config.SERVER_URL + "version/check";
	private Context mContext;
	private HttpCallBack<BaseResp> mCallBack;

	public VersionCheckBo(Context ctx, HttpCallBack<BaseResp> cb) {
		this.mContext = ctx;
		this.mCallBack = cb;
	}

	public void check() {
		// If the package lookup throws, the error is logged and the request still goes out with
		// this empty version.
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号读取失败", e);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("os", "android");
		map.put("version", version);
		CommonTask task = CommonTask.newInstance(mCallBack, mContext, VersionResp.class);
		task.setParams(map, URL);
		task.execute();
	}
}
