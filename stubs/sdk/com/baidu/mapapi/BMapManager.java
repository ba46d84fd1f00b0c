// Stand-in for the map SDK's engine manager (the real SDK is not on Maven Central).
// The key check is a licence check: this stand-in refuses every key.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎管理：init 时校验 key，结果通过 onGetPermissionState 回调（0 为通过）
 */
public class BMapManager {

	/** 授权失败（key 不被接受） */
	private static final int PERMISSION_KEY_REFUSED = 1;

	public BMapManager(Context context) {
	}

	/**
	 * 引擎已初始化返回 true；key 的校验结果经 listener 报告。本替身不接受任何 key，也不报告网络状态。
	 */
	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		return true;
	}
}
