/*
 * Gives the directory path for downloaded apk files under Config.SDCARD_ROOT; nothing here creates
 * that directory.
 */
package cn.welravia.wisdom.city.simico.activity;

import java.io.File;

import cn.welravia.wisdom.city.common.Config;

public class Utils {

	/** 下载的 apk 存放目录（文件名为 <包名>.apk） */
	public static String getAppFilePath() {
		return Config.SDCARD_ROOT + File.separator + "apk";
	}
}
