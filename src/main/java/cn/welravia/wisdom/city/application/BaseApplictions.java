/*
 * Records the resumed activity in a static field through lifecycle callbacks that are registered
 * when the application is created. getCurrentRunActivity returns that activity, or null from the
 * moment it pauses until another activity resumes.
 */
package cn.welravia.wisdom.city.application;

import android.app.Activity;
import android.os.Bundle;

import cn.welravia.TrafficApplication;

/**
 * 记录当前处于前台（resumed）的 Activity
 */
public class BaseApplictions extends TrafficApplication {

	private static Activity currentRunActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				currentRunActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// The field is cleared only when the pausing activity is still the recorded one,
				// so a newer activity that has already resumed stays recorded.
				if (currentRunActivity == activity) {
					currentRunActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static Activity getCurrentRunActivity() {
		return currentRunActivity;
	}
}
