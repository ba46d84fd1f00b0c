// Stand-in for the second push SDK's manager (not on Maven Central): no push service runs.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context ctx, int loginType, String apiKey) {
	}

	public static void setTags(Context ctx, List<String> tags) {
	}

	public static void enableLbs(Context ctx) {
	}
}
