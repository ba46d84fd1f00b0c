/*
 * Reports which of the current city's menu services are installed. For each service with a package
 * name, PackageManager supplies the installed version, and the list is posted as JSON together
 * with the city code and mobile number. The result is only logged on failure, and network errors
 * are ignored.
 */
package cn.welravia.wisdom.city.download.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.CommonResp;
import cn.welravia.wisdom.city.entity.MenuEntity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * apk上报：当前城市菜单中已安装的应用（包名、版本）
 */
public class ApkReportBo {
	private static final String URL = Config.SERVER_URL + "apk/report";
	private static ApkReportBo instance;
	private Context mContext;

	private ApkReportBo() {
	}

	public static synchronized ApkReportBo getInstance(Context ctx) {
		if (instance == null) {
			instance = new ApkReportBo();
		}
		// The context is replaced on every call, always with the application context, so the
		// singleton never keeps an activity.
		instance.mContext = ctx.getApplicationContext();
		return instance;
	}

	public void reportApks() {
		String cityCode = MenuMgr.getInstance().getCityCode(mContext);
		JSONArray apks = new JSONArray();
		MenuEntity menu = MenuMgr.getInstance().getMenu(mContext, cityCode);
		// Without a stored menu or services, the request still sends the empty array "[]".
		if (menu != null && menu.getServices() != null) {
			PackageManager pm = mContext.getPackageManager();
			try {
				for (MenuEntity.Service s : menu.getServices()) {
					if (StringUtil.isEmpty(s.getAndroid_pkgname())) {
						// A service without a package name has nothing to look up, so it is
						// skipped.
						continue;
					}
					try {
						PackageInfo info = pm.getPackageInfo(s.getAndroid_pkgname(), 0);
						// Each entry looks like {"pkg":"a.b","version":"1.0"}. When versionName is
						// null, org.json's put removes the version key.
						apks.put(new JSONObject().put("pkg", info.packageName).put("version", info.versionName));
					} catch (PackageManager.NameNotFoundException e) {
						// 未安装
					}
				}
			} catch (JSONException e) {
				Log.e("apk上报数据错误", e);
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("citycode", cityCode);
		map.put("mobile", AccountMgr.getInstance().getMobile(mContext));
		// The array is sent as a string in one form field.
		map.put("apks", apks.toString());
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}

			@Override
			public void call(BaseResp response) {
				if (!response.isSuccess()) {
					Log.e("apk上报失败");
				}
			}
		}, mContext, CommonResp.class);
		task.setParams(map, URL);
		task.execute();
	}
}
