/*
 * One row of the profile page; the constructor stores the icon resource id as its decimal string,
 * e.g. 42 becomes "42".
 */
package cn.welravia.wisdom.city.simico.api.model;

/**
 * "我的"页面中的一项
 */
public class ProfileResource {

	public String id;
	public String name;
	public String tip;
	/** 图标的资源 id（十进制字符串） */
	public String img;
	public int count;

	public ProfileResource(String id, String name, String tip, int img, int count) {
		this.id = id;
		this.name = name;
		this.tip = tip;
		this.img = String.valueOf(img);
		this.count = count;
	}
}
