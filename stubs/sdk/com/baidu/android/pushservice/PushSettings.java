// Stand-in for the second push SDK's settings (not on Maven Central).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	private PushSettings() {
	}

	public static void enableDebugMode(Context ctx, boolean debug) {
	}
}
