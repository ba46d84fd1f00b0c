// Stand-in for the push SDK's manager (the real SDK is not on Maven Central): no push service
// runs; a registration answers on the main thread with a device token made from its input.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {

	private XGPushManager() {
	}

	/** Registers the device without an account. */
	public static void registerPush(Context ctx, XGIOperateCallback callback) {
		registerPush(ctx, "*", callback);
	}

	/** Registers the device bound to an account. */
	public static void registerPush(Context ctx, String account, final XGIOperateCallback callback) {
		final String token = token(ctx.getPackageName() + "|" + account);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	public static void unregisterPush(Context ctx) {
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}

	/** Device token: hex SHA-1 of the registration's package and account. */
	private static String token(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
