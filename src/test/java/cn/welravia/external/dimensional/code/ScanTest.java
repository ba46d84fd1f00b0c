/*
 * Runs the scan screen end to end on Robolectric. The camera picture is a PNG written by the test
 * and named through a system property. CaptureActivity's result is handed back to MainActivity by
 * hand. One test checks that a QR code's text is shown and copied, and that the return button
 * closes the screen; the other checks that a picture with no code closes it at once.
 */
package cn.welravia.external.dimensional.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 扫码页：扫码器（摄像头看到的画面来自设置）的结果回到扫码页。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear() {
		// The property is process-wide, so it is cleared after each test to keep the picture out
		// of later tests.
		System.clearProperty(CaptureActivity.PICTURE);
	}

	/** 摄像头看到的画面：text 的二维码，text 为 null 时一片白 */
	private File picture(String text) throws Exception {
		// An empty 200x200 matrix gives an all-white picture with no code to find.
		BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// newFile fails when the name already exists, so picture can run only once per test.
		File f = tmp.newFile("seen.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** 打开扫码页；它立即启动的扫码器看到 seen，结果交回扫码页 */
	private static MainActivity scan(File seen) {
		System.setProperty(CaptureActivity.PICTURE, seen.getPath());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity has to start CaptureActivity for a result during setup, or the next
		// assertion fails.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// The scanner has finished by the end of its setup, so its result code and intent are
		// already set.
		assertTrue(capture.isFinishing());
		// Robolectric does not deliver results between activities on its own, so the result is
		// passed to MainActivity explicitly.
		shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return main;
	}

	@Test
	public void qrCodeShowsTextCopyAndReturn() throws Exception {
		MainActivity main = scan(picture("http://city.example/qr"));
		assertFalse(main.isFinishing());
		assertEquals("http://city.example/qr", ((TextView) main.findViewById(R.id.scan_result)).getText().toString());

		main.findViewById(R.id.copy).performClick();
		ClipboardManager cmb = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://city.example/qr", cmb.getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_return).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pictureWithoutCodeFinishes() throws Exception {
		assertTrue(scan(picture(null)).isFinishing());
	}
}
