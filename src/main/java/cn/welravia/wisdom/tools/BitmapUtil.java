/*
 * Decodes an image file downsampled, then scales it to exactly the requested size.
 */
package cn.welravia.wisdom.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * 按目标宽高压缩读取图片；文件不存在或不是图片时返回 null
	 */
	public static Bitmap compressBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// The smaller ratio keeps the decoded image at least as large as the target; for example,
		// 1000x800 to 200x200 gives min(5, 4) = 4. A zero target dimension throws
		// ArithmeticException.
		int sample = Math.min(opts.outWidth / width, opts.outHeight / height);
		opts.inSampleSize = Math.max(sample, 1);
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
