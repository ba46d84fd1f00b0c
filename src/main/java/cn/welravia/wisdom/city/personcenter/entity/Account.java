/*
 * Gson target for the login reply and for the copy AccountMgr stores. The fields have no setters
 * and are filled only by deserialization, then read through the getters on the nested data block.
 */
package cn.welravia.wisdom.city.personcenter.entity;

/**
 * 账号（登录应答的 data）
 */
public class Account {
	/**
	 * Null when the JSON has no data object; AccountMgr.getMobile checks for that case.
	 */
	private AccountData data;

	public AccountData getData() {
		return data;
	}

	public static class AccountData {
		private long id;
		private String mobile;
		private String userName;
		private String levelName;
		private String iconUrl;
		private String imsi;
		private int gradeScore;
		private int high;

		public long getId() {
			return id;
		}

		public String getMobile() {
			return mobile;
		}

		public String getUserName() {
			return userName;
		}

		public String getLevelName() {
			return levelName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getImsi() {
			return imsi;
		}

		/** 积分 */
		public int getGradeScore() {
			return gradeScore;
		}

		/** 升级所需积分 */
		public int getHigh() {
			return high;
		}
	}
}
