/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.util.PublicUtils（保存应用密钥与平台开关）。
 */
package com.welravia.surfingscene.util;

import android.content.Context;

public class PublicUtils {

	/** 是否连正式平台；替身只有一个平台地址，只保存此值 */
	public static boolean isOfficial = true;

	static String appKey;
	static String appSecret;

	/** 保存应用的密钥对 */
	public static void savekey(Context context, String key, String secret) {
		appKey = key;
		appSecret = secret;
	}
}
