package com.welravia.surfingscene.sdk;

import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMenuTest {
	public static class Probe extends PuIdPlayerActivity {
		int called;
		Menu menu;
		@Override
		public boolean onCreateOptionsMenu(Menu m) {
			called++;
			menu = m;
			return super.onCreateOptionsMenu(m);
		}
	}
	@Test
	public void t() {
		Probe p = Robolectric.buildActivity(Probe.class).setup().visible().get();
		System.out.println("XX after setup " + p.called);
		p.openOptionsMenu();
		System.out.println("XX after open " + p.called + " " + p.menu);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		System.out.println("XX after key " + p.called);
	}
}
