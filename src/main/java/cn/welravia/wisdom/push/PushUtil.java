/*
 * Reads the push on or off setting from the shared settings file; a key that was never written
 * counts as enabled.
 */
package cn.welravia.wisdom.push;

import android.content.Context;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;

public class PushUtil {

	private static final String KEY_PUSH_ENABLED = "k_push_enabled";

	/** 是否接收推送（设置项，默认开启） */
	public static boolean getPushEnabled(Context context) {
		return SharedPreferencesUtil.getBoolean(context, KEY_PUSH_ENABLED, true);
	}
}
