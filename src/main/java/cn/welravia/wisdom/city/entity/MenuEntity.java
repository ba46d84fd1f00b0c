/*
 * Gson fills these fields by name, both from the server reply in CommonTask and from the JSON that
 * MenuMgr stores. MenuMgr writes it back with toJson. Navigation extends Service, so each bottom
 * item also has a name, icon, app type, URL, package name and class name.
 */
package cn.welravia.wisdom.city.entity;

import java.util.List;

/**
 * 城市菜单：版本、服务列表、底部导航。服务器应答与本地保存共用此结构。
 * services 与 navigation 都为空时表示菜单未变（客户端版本已是最新）。
 */
public class MenuEntity {
	private String version;
	private List<Service> services;
	private List<Navigation> navigation;

	public String getVersion() {
		return version;
	}

	public List<Service> getServices() {
		return services;
	}

	public List<Navigation> getNavigation() {
		return navigation;
	}

	/** 城市服务（首页列表） */
	public static class Service {
		private String name;
		private String icon;
		private String app_type;
		private String platform_url;
		private String android_pkgname;
		private String android_clsname;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getApp_type() {
			return app_type;
		}

		public String getPlatform_url() {
			return platform_url;
		}

		public String getAndroid_pkgname() {
			return android_pkgname;
		}

		public String getAndroid_clsname() {
			return android_clsname;
		}
	}

	/** 底部导航项：两个图标，icon_checked 为选中态，icon 为普通态 */
	public static class Navigation extends Service {
		/**
		 * MenuMgr.loadCityConfig copies this value into preferences as a string.
		 */
		private String is_need_login;
		private String icon_checked;

		public String getIs_need_login() {
			return is_need_login;
		}

		public String getIcon_checked() {
			return icon_checked;
		}
	}
}
