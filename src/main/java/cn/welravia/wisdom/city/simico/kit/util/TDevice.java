/*
 * Checks network availability against the application context, so it needs Application.onCreate to
 * have run.
 */
package cn.welravia.wisdom.city.simico.kit.util;

import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.tools.CommonUtils;

public class TDevice {

	/** 是否有网络 */
	public static boolean hasInternet() {
		return CommonUtils.isNetConnectionAvailable(Application.instance());
	}
}
