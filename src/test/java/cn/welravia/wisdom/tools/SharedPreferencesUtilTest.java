package cn.welravia.wisdom.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	@Test
	public void absentSettingsGiveEmptyValueZeroAndFalse() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("", SharedPreferencesUtil.getValue(ctx, "k_absent"));
		assertEquals(0, SharedPreferencesUtil.getInteger(ctx, "k_absent"));
		assertFalse(SharedPreferencesUtil.getBoolean(ctx, "k_absent"));

		SharedPreferencesUtil.setValue(ctx, "k_name", "合肥");
		SharedPreferencesUtil.setInteger(ctx, "k_num", 3);
		assertEquals("合肥", SharedPreferencesUtil.getValue(ctx, "k_name"));
		assertEquals(3, SharedPreferencesUtil.getInteger(ctx, "k_num", -1));
	}
}
