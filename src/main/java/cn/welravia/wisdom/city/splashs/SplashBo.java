/*
 * Fetches the current city's splash image urls and saves them in shared preferences.
 * reqSplashUrlTask sends the city code through CommonTask, and the callback stores the urls joined
 * by commas under a key that ends with that city code.
 */
package cn.welravia.wisdom.city.splashs;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 城市级启动页：请求当前城市的启动页图片地址并保存（k_splash_urls + 城市编码，逗号分隔）
 */
public class SplashBo {
	private static final String URL = Config.SERVER_URL + "splash/getSplash";
	private Activity mActivity;

	public SplashBo(Activity activity) {
		this.mActivity = activity;
	}

	public void reqSplashUrlTask() {
		// The city code is read once and captured, so the reply is saved under the city it was
		// requested for.
		final String cityCode = MenuMgr.getInstance().getCityCode(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("citycode", cityCode);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}

			@Override
			public void call(BaseResp response) {
				// Failures and network errors leave the saved value as it was.
				if (response.isSuccess()) {
					SplashResp resp = (SplashResp) response.getObj();
					if (resp.getData() != null) {
						// For example, urls a and b for city code c1 are stored as "a,b" under
						// k_splash_urlsc1.
						SharedPreferencesUtil.setValue(mActivity.getApplicationContext(),
								"k_splash_urls" + cityCode, TextUtils.join(",", resp.getData()));
					}
				}
			}
		}, mActivity, SplashResp.class);
		task.setParams(map, URL);
		task.execute();
	}
}
