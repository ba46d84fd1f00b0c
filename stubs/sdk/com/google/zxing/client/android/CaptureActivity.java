/*
 * 替身：代替 zxing 的 com.google.zxing.client.android.CaptureActivity（摄像头扫码界面）。
 * 摄像头是设备：替身从设置（系统属性 capture.picture，一个图片文件路径）取摄像头会看到的画面，
 * 用 zxing core 解码；解出 → RESULT_OK 带 extra "scan_result"，解不出 → RESULT_CANCELED。
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

	/** 设置名：摄像头看到的画面（图片文件路径） */
	public static final String PICTURE = "capture.picture";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(PICTURE));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
		}
		// Finishing in onCreate shows no preview and never waits, unlike zxing's CaptureActivity,
		// which keeps the camera open until a code is read or the user leaves.
		finish();
	}

	private static String decode(String path) {
		Bitmap picture = null;
		if (path != null) {
			try (InputStream in = new FileInputStream(path)) {
				picture = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// 没有画面
			}
		}
		if (picture == null) {
			return null;
		}
		int w = picture.getWidth(), h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
