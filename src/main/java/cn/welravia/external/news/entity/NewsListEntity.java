/*
 * Wraps one reply's list of NewsList items in the field data, like NewsItemEntity.
 */
package cn.welravia.external.news.entity;

import java.util.List;

/**
 * 频道资讯列表（getNewsZWInfo 的结果）
 */
public class NewsListEntity {
	private List<NewsList> data;

	public List<NewsList> getData() {
		return data;
	}
}
