/*
 * Sends a balance request through CommonTask to the stub server and checks how the answer arrives.
 * The callback runs on the main looper, and a success is parsed into Balance. A server error is
 * not a success, and an unreachable proxy leads to onNetWorkError. Each send idles the main looper
 * until one of these outcomes is recorded.
 */
package cn.welravia.wisdom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {

	/** The entity: fields follow the JSON. */
	public static class Balance {
		String msg;
		Data data;

		static class Data {
			String balance;
		}
	}

	private StubServer stub;
	private BaseResp resp;
	private boolean networkError;
	/**
	 * Records whether the last callback ran on the main thread; both outcome callbacks set it.
	 */
	private boolean onMain;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void send(String mobile, String method) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {
			@Override
			public void call(BaseResp response) {
				onMain = Looper.myLooper() == Looper.getMainLooper();
				resp = response;
			}

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
				onMain = Looper.myLooper() == Looper.getMainLooper();
				networkError = true;
			}
		}, RuntimeEnvironment.getApplication(), Balance.class);
		// The stub logs this request under /icity/api/getHfye, at host city.example.
		task.setParams(map, Config.SERVER_URL + "api/getHfye");
		// A null method keeps CommonTask's default, which the first test shows to be POST.
		if (method != null) {
			task.setRequsetMethod(method);
		}
		task.execute();
		// Either a response or a network error ends the wait; five seconds with neither fails the
		// test.
		Host.await(() -> resp != null || networkError, 5000);
	}

	@Test
	public void postReachesServerAndComesBackOnMainThreadAsEntity() {
		send("18955100001", null);
		assertTrue(onMain);
		assertTrue(resp.isSuccess());
		assertEquals("56.78", ((Balance) resp.getObj()).data.balance);
		StubServer.Request sent = stub.requests("/icity/api/getHfye").get(0);
		assertEquals("POST", sent.method);
		assertEquals("city.example", sent.host);
	}

	@Test
	public void errorAnswerByGetIsNotSuccess() {
		send("13000000000", "get");
		assertFalse(resp.isSuccess());
		assertEquals("未知的手机号", resp.getMsg());
		// Even a failed answer carries the parsed entity, here without a data object.
		assertNull(((Balance) resp.getObj()).data);
		assertEquals("GET", stub.requests("/icity/api/getHfye").get(0).method);
	}

	@Test
	public void noServerGivesNetworkError() throws Exception {
		// Binding port 0 takes a free loopback port, and the port closes when the block ends, so a
		// proxy pointed at it finds nothing listening.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		send("18955100001", null);
		assertTrue(networkError);
		assertTrue(onMain);
		assertNull(resp);
	}
}
