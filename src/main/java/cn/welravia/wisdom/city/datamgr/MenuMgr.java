/*
 * Singleton for the current city's state in shared preferences. The city code and name fall back
 * to string resources when unset. Each city's menu is stored as Gson JSON under a key suffixed
 * with the city code. loadCityConfig copies the stored navigation into indexed keys per city, and
 * a single listener can be told to reload when the menu changes.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.Context;

import com.ct.ah.alllife.R;
import com.google.gson.Gson;

import java.util.List;

import cn.welravia.wisdom.city.entity.MenuEntity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 当前城市与城市菜单的本地管理
 */
public class MenuMgr {
	/** 当前城市编码 */
	private static final String K_CITY_CODE = "k_city_code";
	/** 选择的城市名（ChangeCityBo 写入） */
	public static final String K_CITY_NAME = "k_select_city_name";
	/** 城市菜单（JSON），后接城市编码 */
	private static final String K_CITY_MENU = "k_city_menu";

	private static MenuMgr instance;
	/**
	 * Only one listener is kept, and setting a new one replaces the previous one.
	 */
	private OnMenuChangedListener listener;

	/** 菜单变化监听（首页服务列表） */
	public interface OnMenuChangedListener {
		void onMenuChanged();
	}

	private MenuMgr() {
	}

	public static synchronized MenuMgr getInstance() {
		if (instance == null) {
			instance = new MenuMgr();
		}
		return instance;
	}

	public String getCityCode(Context ctx) {
		String code = SharedPreferencesUtil.getValue(ctx, K_CITY_CODE);
		if (StringUtil.isEmpty(code)) {
			code = ctx.getString(R.string.menu_default_city_code);
		}
		return code;
	}

	public void saveCityCode(Context ctx, String code) {
		SharedPreferencesUtil.setValue(ctx, K_CITY_CODE, code);
	}

	public String getCityName(Context ctx) {
		String name = SharedPreferencesUtil.getValue(ctx, K_CITY_NAME);
		if (StringUtil.isEmpty(name)) {
			name = ctx.getString(R.string.menu_default_city_name);
		}
		return name;
	}

	/** 省编码：城市编码前两位 + "00" */
	public String getProvinceCode(Context ctx) {
		// For example, city code 340100 gives "34" plus "00", which is "3400". A code shorter than
		// two characters throws.
		return getCityCode(ctx).substring(0, 2) + "00";
	}

	/** 保存的城市菜单版本，无则 "0" */
	public String getMenuVer(Context ctx, String code) {
		MenuEntity menu = getMenu(ctx, code);
		if (menu == null || StringUtil.isEmpty(menu.getVersion())) {
			// A missing menu and an empty version both give "0".
			return "0";
		}
		return menu.getVersion();
	}

	/** 保存的城市菜单，无则 null */
	public MenuEntity getMenu(Context ctx, String code) {
		String json = SharedPreferencesUtil.getValue(ctx, K_CITY_MENU + code);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		// A new Gson is created for each call, and malformed stored JSON throws from fromJson.
		return new Gson().fromJson(json, MenuEntity.class);
	}

	/** 保存城市菜单（MenuBo 调用） */
	public void saveMenu(Context ctx, String code, MenuEntity menu) {
		// The whole stored menu for this city code is replaced. Gson leaves null lists out by
		// default, so getMenu later returns them as null.
		SharedPreferencesUtil.setValue(ctx, K_CITY_MENU + code, new Gson().toJson(menu));
	}

	/**
	 * 加载城市级配置：把保存的菜单的底部导航写入首页读取的 k_bottom_navigation_* 配置
	 */
	public void loadCityConfig(Context ctx, String code) {
		MenuEntity menu = getMenu(ctx, code);
		List<MenuEntity.Navigation> items = menu == null ? null : menu.getNavigation();
		// With no menu or no navigation, the count is 0 and no item keys are written. Item keys
		// from an earlier, longer list stay in place.
		int num = items == null ? 0 : items.size();
		// The count key has a literal 0 after the city code, so code 3401 gives
		// k_bottom_navigation_data_items_num34010. Item keys append the item index instead.
		SharedPreferencesUtil.setInteger(ctx, "k_bottom_navigation_data_items_num" + code + 0, num);
		for (int i = 0; i < num; i++) {
			MenuEntity.Navigation item = items.get(i);
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_name" + code + i, item.getName());
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_app_type" + code + i, item.getApp_type());
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_platform_url" + code + i, item.getPlatform_url());
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_android_pkgname" + code + i, item.getAndroid_pkgname());
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_android_clsname" + code + i, item.getAndroid_clsname());
			SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_is_need_login" + code + i, item.getIs_need_login());
		}
		// Written last, this records which city code the navigation keys were loaded for.
		SharedPreferencesUtil.setValue(ctx, "k_bottom_navigation_org_code", code);
	}

	public void setOnMenuChangedListener(OnMenuChangedListener listener) {
		this.listener = listener;
	}

	/** 通知首页重新加载服务 */
	public void notifyDataSetChanged() {
		// Does nothing when no listener is set.
		if (listener != null) {
			listener.onMenuChanged();
		}
	}
}
