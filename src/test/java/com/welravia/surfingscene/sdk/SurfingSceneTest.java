/*
 * Drives the camera SDK screens under Robolectric against the StubServer's camera platform: login
 * leading to the player, and the travel screen leading to MainActivity's rtsp playback. The SDK
 * stubs answer through GeyeHttp on a background thread and post to the main looper, so each step
 * waits with Host.await on a visible effect before asserting. Each test gets a fresh server,
 * stopped afterwards.
 */
package com.welravia.surfingscene.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.testing.Host;
import stub.server.StubServer;

/** 摄像头 SDK 的四个界面，连桩服务器的摄像头平台。 */
@RunWith(RobolectricTestRunner.class)
public class SurfingSceneTest {

	private StubServer stub;

	@Before
	public void start() throws Exception {
		stub = StubServer.start();
	}

	@After
	public void stop() {
		stub.stop();
	}

	/**
	 * Types into the fields with the ids decode_succeeded, quit and return_scan_result and clicks
	 * the view webview; it returns right after the click, before any network answer.
	 */
	private static GeyeUserLoginActivity login(String user, String password, String area) {
		GeyeUserLoginActivity a = Robolectric.buildActivity(GeyeUserLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.decode_succeeded)).setText(user);
		((EditText) a.findViewById(R.id.quit)).setText(password);
		((EditText) a.findViewById(R.id.return_scan_result)).setText(area);
		a.findViewById(R.id.webview).performClick();
		return a;
	}

	@Test
	public void loginOpensFirstDeviceAndWrongPasswordFails() throws Exception {
		// 密码为空：不发请求、不崩溃，显示认证失败
		GeyeUserLoginActivity empty = login("geye_demo", "", "0571");
		assertEquals("用户认证失败", ((TextView) empty.findViewById(R.id.scrollview)).getText().toString());
		assertEquals(0, stub.requests("/geye/userLogin").size());

		GeyeUserLoginActivity a = login("geye_demo", "20131209", "0571");
		TextView result = a.findViewById(R.id.scrollview);
		// Both conditions are awaited because the login answer and the device-list answer come
		// back as separate main-thread callbacks.
		Host.await(() -> result.length() > 0 && shadowOf(a).peekNextStartedActivity() != null, 5000);
		assertEquals("用户认证成功", result.getText().toString());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PuIdPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PU-0003-1", next.getStringExtra("puId"));
		assertEquals("u1001", next.getStringExtra("userId"));
		assertEquals(1, next.getIntExtra("ptzlag", -1));
		// The area typed as "0571" reaches the player intent as the int 571, so the leading zero
		// is dropped.
		assertEquals(571, next.getIntExtra("areaCode", -1));

		GeyeUserLoginActivity b = login("geye_demo", "20131208", "571");
		TextView failed = b.findViewById(R.id.scrollview);
		// Two geyeList requests in all show the second login did ask for devices, so the null
		// activity below is not just a request never sent.
		Host.await(() -> failed.length() > 0 && stub.requests("/geye/geyeList").size() == 2, 5000);
		// The sleep gives the background GeyeHttp thread time to post any late answer, and idling
		// the main looper then runs it before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户认证失败", failed.getText().toString());
		// 认证失败时设备列表不回调，不打开播放页
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void puIdPlayerPlaysOnTapAndMenuOpens() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PuIdPlayerActivity.class)
				.putExtra("puId", "PU-0005-1").putExtra("userId", "u1001")
				.putExtra("ptzlag", Integer.valueOf(0)).putExtra("areaCode", Integer.valueOf(571));
		PuIdPlayerActivity p = Robolectric.buildActivity(PuIdPlayerActivity.class, i).setup().visible().get();
		p.findViewById(R.id.gridview).performClick();
		// Elements follow playerVideoByPuId's parameters: the int areaCode extra 571 arrives as
		// the string "571", the ptzlag extra 0 comes last, and 2, 2 and 1 are supplied by the
		// activity.
		assertArrayEquals(new Object[] { "PU-0005-1", 2, "571", 2, 1, "u1001", 0 }, p.scenePlayer.playing);
		// 打开菜单会调 onCreateOptionsMenu：inflate 菜单资源，不再抛 NotFoundException
		p.openOptionsMenu();
	}

	@Test
	public void toplayTravelOpensMainActivityWhichPlaysRtsp() {
		CountDownLatch gate = new CountDownLatch(1);
		// Keeps the route already registered for /geye/travel and wraps it so each reply is held
		// until gate opens, for at most 10 seconds.
		StubServer.Route travelRoute = stub.route("/geye/travel");
		stub.route("/geye/travel", r -> gate.await(10, TimeUnit.SECONDS) ? travelRoute.handle(r) : null);
		Toplay t = Robolectric.buildActivity(Toplay.class).setup().get();
		// 答复未到时点名称：什么也不打开
		t.findViewById(R.id.insideInset).performClick();
		assertNull(shadowOf(t).getNextStartedActivity());
		// Opening the gate only after the first click guarantees that click happened before any
		// device was known.
		gate.countDown();
		Button btn = t.findViewById(R.id.insideOverlay);
		Host.await(() -> btn.getText().toString().startsWith("请求返回值"), 5000);
		assertEquals("请求返回值=1", btn.getText().toString());
		StubServer.Request travel = stub.requests("/geye/travel").get(0);
		// The date and id are the form fields the travel request carried to the camera platform.
		assertEquals("2013-12-09", travel.param("date"));
		assertEquals("4333", travel.param("id"));

		t.findViewById(R.id.insideInset).performClick();
		Intent next = shadowOf(t).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("id", 0));
		assertEquals(9003L, next.getLongExtra("aid", 0));

		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		m.findViewById(R.id.gridview).performClick();
		// The rtsp address comes from a camera-platform answer on another thread, so playing stays
		// null until its main-thread callback runs.
		Host.await(() -> m.scenePlayer.playing != null, 5000);
		assertArrayEquals(new Object[] { "rtsp://203.0.113.53:8554/device/dev0007/main", 1, 0 }, m.scenePlayer.playing);
		m.openOptionsMenu();
	}
}
