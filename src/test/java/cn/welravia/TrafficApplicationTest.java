/*
 * Checks on Robolectric that the manifest's application is the simico Application, reachable
 * through both static accessors. It also checks how TrafficApplication's listener reacts to
 * permission and network state codes.
 */
package cn.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.simico.base.Application;

@RunWith(RobolectricTestRunner.class)
public class TrafficApplicationTest {

	@Test
	public void startCreatesManifestApplicationAndMapKeyIsRefused() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof Application);
		assertSame(app, TrafficApplication.getInstance());
		assertSame(app, Application.instance());
		// The key flag starts false; a permission state of 0 turns it true.
		assertFalse(TrafficApplication.getInstance().m_bKeyRight);
		// 引擎初始化本身成功：没有“初始化错误”提示
		assertEquals(0, ShadowToast.shownToastCount());

		new TrafficApplication.MyGeneralListener().onGetPermissionState(0);
		assertTrue(TrafficApplication.getInstance().m_bKeyRight);
	}

	@Test
	public void onlyNetworkStates2And3ShowToasts() {
		TrafficApplication.MyGeneralListener listener = new TrafficApplication.MyGeneralListener();
		// Codes 0, 1 and 4 show no toast; 2 and 3 each show one with its own text, so the count
		// ends at 2.
		listener.onGetNetworkState(0);
		listener.onGetNetworkState(1);
		listener.onGetNetworkState(4);
		assertEquals(0, ShadowToast.shownToastCount());

		listener.onGetNetworkState(2);
		assertEquals("您的网络出错啦！", ShadowToast.getTextOfLatestToast());
		listener.onGetNetworkState(3);
		assertEquals("输入正确的检索条件！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
