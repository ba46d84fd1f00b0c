/*
 * Wraps one reply's list of NewsList items in the field data.
 */
package cn.welravia.external.news.entity;

import java.util.List;

/**
 * 城市菜单资讯列表（getSMenuNewsZWList 的结果）
 */
public class NewsItemEntity {
	private List<NewsList> data;

	public List<NewsList> getData() {
		return data;
	}
}
