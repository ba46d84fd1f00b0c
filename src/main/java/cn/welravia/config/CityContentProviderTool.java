/*
 * Reads the V7 city codes once from a comma-separated string resource and keeps the list in a
 * static field until clearV7CityCache resets it. Both methods are synchronized on the class.
 */
package cn.welravia.config;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import com.ct.ah.alllife.R;

/**
 * 使用 Tab 首页（V7）的地市
 */
public class CityContentProviderTool {

	private static List<String> v7Cities;

	/** V7 地市编码（来自资源 v7_city_codes，逗号分隔，读取后缓存） */
	public static synchronized List<String> getV7City(Context context) {
		if (v7Cities == null) {
			v7Cities = Arrays.asList(context.getString(R.string.v7_city_codes).split(","));
		}
		return v7Cities;
	}

	public static synchronized void clearV7CityCache() {
		v7Cities = null;
	}
}
