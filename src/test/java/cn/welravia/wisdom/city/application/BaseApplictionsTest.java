package cn.welravia.wisdom.city.application;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplictionsTest {

	@Test
	public void currentRunActivityIsTheResumedOne() {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		assertSame(first.get(), BaseApplictions.getCurrentRunActivity());

		first.pause();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		assertSame(second.get(), BaseApplictions.getCurrentRunActivity());

		second.pause();
		assertNull(BaseApplictions.getCurrentRunActivity());
	}
}
