/*
 * Immutable app entry. It is Serializable so it can travel in Intent extras under MenuMessage
 * between DownloadAlertActivity and AppDownloadService. Its package name also names the downloaded
 * apk and finds the launch intent in AppMgrUtils.
 */
package cn.welravia.wisdom.city.sqlite.model;

import java.io.Serializable;

/**
 * 侧边菜单中的一个应用
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String menuName;
	private final String package_;
	private final String appUrl;
	private final String iconUrl;

	public MenuItem(String menuName, String package_, String appUrl, String iconUrl) {
		this.menuName = menuName;
		this.package_ = package_;
		this.appUrl = appUrl;
		this.iconUrl = iconUrl;
	}

	public String getMenuName() {
		return menuName;
	}

	/** 应用包名 */
	public String getPackage_() {
		return package_;
	}

	/** 应用下载地址 */
	public String getAppUrl() {
		return appUrl;
	}

	/** 图标地址 */
	public String getIconUrl() {
		return iconUrl;
	}
}
