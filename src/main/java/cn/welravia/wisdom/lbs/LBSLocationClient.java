/*
 * A lazily created, process-wide single instance. getInstance is synchronized so that concurrent
 * first calls share one object, and its context argument is not kept.
 */
package cn.welravia.wisdom.lbs;

import android.content.Context;

/**
 * 定位客户端
 */
public class LBSLocationClient {

	private static LBSLocationClient instance;

	private LBSLocationClient() {
	}

	public static synchronized LBSLocationClient getInstance(Context context) {
		if (instance == null) {
			instance = new LBSLocationClient();
		}
		return instance;
	}

	/**
	 * 停止定位服务。本版本不做持续定位（定位到的城市由 LocationBo 保存在设置中），没有要停止的监听。
	 */
	public void stopLocationService() {
	}
}
