/*
 * Converts platform JSON arrays into channel and app-menu models, with a strict converter for
 * channels and a lenient one for apps.
 */
package cn.welravia.wisdom.city.simico.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.wisdom.city.simico.activity.home.view.Category;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

/**
 * 把平台返回的 JSON 转成频道和菜单项
 */
public class MenuHelper {

	/** 频道列表 [{id, name}] → Category */
	public static List<Category> makeMyCategoryV2_new(JSONArray array) throws JSONException {
		List<Category> list = new ArrayList<Category>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// Strict: an element that is not an object, or lacks an id readable as int or a name,
			// throws JSONException and no list is returned.
			list.add(new Category(o.getInt("id"), o.getString("name")));
		}
		return list;
	}

	/** 应用列表 [{menuName, package, appUrl, iconUrl}] → MenuItem；不是对象的项跳过 */
	public static ArrayList<MenuItem> makeAppListV2(JSONArray array) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				// optString gives an empty string for missing fields, so an item may carry an
				// empty name, package or url.
				list.add(new MenuItem(o.optString("menuName"), o.optString("package"),
						o.optString("appUrl"), o.optString("iconUrl")));
			}
		}
		return list;
	}
}
