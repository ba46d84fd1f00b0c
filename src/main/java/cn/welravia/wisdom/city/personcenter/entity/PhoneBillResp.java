/*
 * Gson target for the phone-bill reply; its only payload is the page URL inside data.
 */
package cn.welravia.wisdom.city.personcenter.entity;

/**
 * 话费查询应答：查询页地址
 */
public class PhoneBillResp {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
