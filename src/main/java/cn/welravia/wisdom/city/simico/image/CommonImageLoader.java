/*
 * Loads network images into ImageViews. Each loadUrl starts a new thread that downloads and
 * decodes the bitmap, then posts the result to the main thread, where the bitmap or the fail image
 * is shown. Nothing is cached, and running loads are never cancelled. Subclasses can reach the
 * context and override showFailImage.
 */
package cn.welravia.wisdom.city.simico.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.wisdom.tools.Log;

/**
 * 网络图片加载：在子线程下载图片，回到主线程显示；失败时显示默认图片
 */
public class CommonImageLoader {

	/**
	 * Ten seconds in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;

	protected Context mContext;
	private int mFailImage;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public CommonImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * 0, the initial value, means no fail image, and showFailImage then leaves the view as it is.
	 */
	public void setDefaultFailImage(int resId) {
		mFailImage = resId;
	}

	public void loadUrl(final ImageView imageView, final String url) {
		// A null or empty url fails at once, on the calling thread, without starting a thread.
		if (TextUtils.isEmpty(url)) {
			showFailImage(imageView);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							showFailImage(imageView);
						}
					}
				});
			}
		}).start();
	}

	protected void showFailImage(ImageView imageView) {
		if (mFailImage != 0) {
			imageView.setImageResource(mFailImage);
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which the caller treats
				// like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("图片加载失败: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
