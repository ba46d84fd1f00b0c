/*
 * Parses JSON with one shared Gson instance, which can be reused because Gson is thread-safe.
 */
package cn.welravia.wisdom.tools;

import com.google.gson.Gson;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	/** JSON 字符串转对象 */
	public static <T> T toObject(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
