// Stand-in for the analytics SDK's update agent (not on Maven Central): it finds no update, so
// update() shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context ctx) {
	}
}
