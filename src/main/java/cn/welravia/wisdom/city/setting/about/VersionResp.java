/*
 * Gson target for the version-check reply. The field names must equal the JSON keys, since Gson
 * maps them by name by default, and no value is checked here.
 */
package cn.welravia.wisdom.city.setting.about;

/**
 * 版本检查应答。update_type："1" 普通, "2" 重要, "3" 紧急（强制升级）
 */
public class VersionResp {
	private boolean needupdate;
	private String update_type;
	private String download_url;
	private String update_desc;

	public boolean getNeedupdate() {
		return needupdate;
	}

	public String getUpdate_type() {
		return update_type;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getUpdate_desc() {
		return update_desc;
	}
}
