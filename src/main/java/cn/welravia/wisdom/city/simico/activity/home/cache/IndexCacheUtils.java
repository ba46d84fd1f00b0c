/*
 * Stores JSON arrays as UTF-8 text files in an "index_cache" folder under the app cache directory,
 * one file per prefix, and reads them back. Both methods lock on the class, so through these
 * methods a read never overlaps a write. IO failures are logged, not thrown.
 */
package cn.welravia.wisdom.city.simico.activity.home.cache;

import android.util.Log;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 首页数据缓存（与用户无关）：每个前缀一个文件，存在应用的缓存目录
 */
public class IndexCacheUtils {

	private static final String TAG = "IndexCacheUtils";

	private static File file(String prefix) {
		return new File(new File(Application.instance().getCacheDir(), "index_cache"), prefix);
	}

	public static synchronized void saveCacheNoUser(JSONArray json, String prefix) {
		File f = file(prefix);
		// The result of mkdirs is ignored; if the directory cannot be made, opening the stream
		// throws FileNotFoundException, which is caught and logged below.
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "缓存保存失败 " + prefix, e);
		}
	}

	/** 保存的内容，没有时为 "" */
	public static synchronized String getCacheNoUser(String prefix) {
		File f = file(prefix);
		if (!f.isFile()) {
			return "";
		}
		try (InputStream in = new FileInputStream(f)) {
			// The buffer is sized from the file length. The loop stops early at end of stream, so
			// only the bytes actually read are decoded.
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "缓存读取失败 " + prefix, e);
			return "";
		}
	}
}
