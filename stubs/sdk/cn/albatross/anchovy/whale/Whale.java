// Stand-in for an outside start-up SDK (not on Maven Central): start does nothing.
package cn.albatross.anchovy.whale;

import android.content.Context;

public class Whale {

	public static void start(Context context) {
	}
}
