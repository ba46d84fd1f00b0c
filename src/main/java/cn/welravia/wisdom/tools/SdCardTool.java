/*
 * Reports whether primary external storage is mounted with read and write access.
 */
package cn.welravia.wisdom.tools;

import android.os.Environment;

public class SdCardTool {

	/** SD 卡是否已挂载 */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
