/*
 * Sends every message to Android's log under one tag; String.valueOf turns a null message into the
 * text "null" instead of failing.
 */
package cn.welravia.wisdom.tools;

/**
 * 统一 TAG 的日志
 */
public class Log {

	private static final String TAG = "icity";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}
}
