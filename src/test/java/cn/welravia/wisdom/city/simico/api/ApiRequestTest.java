/*
 * Runs the app's Volley requests against a local StubServer under Robolectric and checks both what
 * the listener hears and what the server received. Each test queues one request through send,
 * which blocks until the Recorder logs finish or the per-request error lambda sets errorListened.
 * setUp starts a fresh server and saves city code 3402 before any request, and tearDown stops the
 * server. Successful payloads are then turned into menu items or categories by MenuHelper.
 */
package cn.welravia.wisdom.city.simico.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.activity.home.view.Category;
import cn.welravia.wisdom.city.simico.api.model.ApiResponse;
import cn.welravia.wisdom.city.simico.api.model.MenuHelper;
import cn.welravia.wisdom.city.simico.api.request.BaseRequestListener;
import cn.welravia.wisdom.city.simico.api.request.GetAppofexchangeList;
import cn.welravia.wisdom.city.simico.api.request.GetChannelList;
import cn.welravia.wisdom.city.simico.api.request.GetHfyeRequest;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	/** Records the calls in order; keeps the data and the failure. */
	static class Recorder extends BaseRequestListener {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Payload of the last successful answer, as returned by ApiResponse.getData; the tests
		 * cast it to JSONArray before handing it to MenuHelper.
		 */
		Object data;
		ApiResponse failed;
		Exception error;

		@Override
		public void onRequestSuccess(ApiResponse json) {
			calls.add("success");
			data = json.getData();
		}

		@Override
		public void onRequestFinish() {
			calls.add("finish");
		}

		@Override
		public void onRequestFaile(ApiResponse json, Exception e) {
			calls.add("faile");
			failed = json;
			error = e;
		}
	}

	private StubServer stub;
	private final Recorder rec = new Recorder();
	/**
	 * Set only by the Volley error listener each test passes in, for failures that never reach the
	 * Recorder.
	 */
	private boolean errorListened;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		MenuMgr.getInstance().saveCityCode(Application.instance(), "3402");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void send(Request<?> req) {
		Application.instance().addToRequestQueue(req);
		// Waiting on finish rather than success lets both the success and the faile path end the
		// wait; 5000 is the limit handed to Host.await.
		Host.await(() -> rec.calls.contains("finish") || errorListened, 5000);
	}

	@Test
	public void appListOfTheCityBuildsMenuItems() {
		send(new GetAppofexchangeList(rec, e -> errorListened = true));
		assertEquals(Arrays.asList("success", "finish"), rec.calls);
		assertEquals("3402", stub.requests("/icity/api/getAppList").get(0).param("cityCode"));
		ArrayList<MenuItem> items = MenuHelper.makeAppListV2((JSONArray) rec.data);
		assertEquals(2, items.size());
		assertEquals("水电煤", items.get(1).getMenuName());
		assertEquals("cn.welravia.utility", items.get(1).getPackage_());
		assertTrue(items.get(1).getAppUrl().endsWith("/apk/cn.welravia.utility.apk"));
	}

	@Test
	public void channelListBuildsCategories() throws Exception {
		send(new GetChannelList(rec, e -> errorListened = true));
		List<Category> list = MenuHelper.makeMyCategoryV2_new((JSONArray) rec.data);
		assertEquals(7, list.size());
		assertEquals(new Category(1, ""), list.get(0));
		assertEquals("推荐", list.get(0).getName());
	}

	@Test
	public void errorCodeGivesFaileWithServerMessage() {
		// 未登录：手机号为空，服务器给出错误码
		send(new GetHfyeRequest(rec, e -> errorListened = true));
		// Expected order is faile first, then finish, with the exception kept; the message
		// compared is what getErrorMessage reads from the failed ApiResponse.
		assertEquals(Arrays.asList("faile", "finish"), rec.calls);
		assertNotNull(rec.error);
		assertEquals("未知的手机号", BaseRequestListener.getErrorMessage(rec.failed));
	}

	@Test
	public void noServerCallsErrorListener() throws Exception {
		// Binding port 0 lets the system pick a free loopback port; the socket closes when the try
		// block ends, so nothing listens on the port written to http.proxyPort.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		send(new GetChannelList(rec, e -> errorListened = true));
		assertTrue(errorListened);
		// A connection failure goes only to the error listener: the Recorder sees no call at all,
		// not even finish.
		assertTrue(rec.calls.isEmpty());
	}
}
