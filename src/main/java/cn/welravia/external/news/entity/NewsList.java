/*
 * Holds the id, title, publish date and source of one news item. It has only getters, so Gson
 * fills the fields by reflection when a reply containing it is parsed.
 */
package cn.welravia.external.news.entity;

/**
 * 一条资讯（列表项，也是按 id 取详情时的结果）
 */
public class NewsList {
	private String resultDetail_id;
	private String title;
	private String pubDate;
	private String source;

	public String getResultDetail_id() {
		return resultDetail_id;
	}

	public String getTitle() {
		return title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getSource() {
		return source;
	}
}
