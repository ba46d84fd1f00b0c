/*
 * Holds fixed server URLs and external-storage directories, which are built from the storage root
 * when the class loads. The image root URL is exposed through a lazily filled static that clear
 * resets.
 */
package cn.welravia.wisdom.city.common;

import android.os.Environment;

import java.io.File;

/**
 * 全局配置：服务器地址与本地目录
 */
public class Config {

	/** 城市平台服务器 */
	public static final String SERVER_URL = "http://city.example:50000/icity/";

	/** 图片服务器 */
	private static final String IMAGE_ROOT_URL = "http://img.example:50000/";

	/** 根目录 */
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "icity";
	/** 临时目录（头像等） */
	public static final String SDCARD_CITY_TMP = SDCARD_ROOT + File.separator + "tmp";
	/** 底部导航图标目录 */
	public static final String SDCARD_BOTTOM_ICONS = SDCARD_ROOT + File.separator + "bottom_icons";

	/**
	 * This is null before the first GET_IMAGE_ROOT_URL call and after clear. It is always refilled
	 * with the same constant.
	 */
	private static String imageRootUrl;

	public static String GET_IMAGE_ROOT_URL() {
		if (imageRootUrl == null) {
			imageRootUrl = IMAGE_ROOT_URL;
		}
		return imageRootUrl;
	}

	/** 清除缓存的配置 */
	public static void clear() {
		imageRootUrl = null;
	}
}
