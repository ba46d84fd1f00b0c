/*
 * Gson target for the linked-item reply: a list of type and number pairs that QueryRelevanceBo
 * writes back out as JSON into preferences.
 */
package cn.welravia.wisdom.city.personcenter.entity;

import java.util.List;

/**
 * 账号关联的车辆/驾照（违章查询用）
 */
public class RelevanceAddEntity {
	private List<Relevance> data;

	public List<Relevance> getData() {
		return data;
	}

	public static class Relevance {
		/** car 车辆, license 驾照 */
		private String type;
		private String number;
	}
}
