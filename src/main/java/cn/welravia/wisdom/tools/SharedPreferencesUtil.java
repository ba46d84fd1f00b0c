/*
 * Reads and writes typed values in one private preferences file that all callers share. Each
 * getter returns its default when the key is missing. Each setter uses commit, so the write
 * reaches storage before the call returns.
 */
package cn.welravia.wisdom.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（同一个 SharedPreferences 文件）
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "icity_settings";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 没有时返回 "" */
	public static String getValue(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		// commit blocks the calling thread until the write finishes, and its boolean result is
		// ignored.
		getPrefs(context).edit().putString(key, value).commit();
	}

	/** 没有时返回 false */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// Reading a key that was stored with another type throws ClassCastException, so each key
		// must keep one type.
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/** 没有时返回 0 */
	public static int getInteger(Context context, String key) {
		return getInteger(context, key, 0);
	}

	public static int getInteger(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setInteger(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void setLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}
}
