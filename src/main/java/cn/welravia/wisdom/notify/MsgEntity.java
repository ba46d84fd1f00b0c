/*
 * The title stays null unless a JSON parser sets the field.
 */
package cn.welravia.wisdom.notify;

/**
 * 推送消息内容（NotificationInfo.getMsgInfo() 的 JSON）
 */
public class MsgEntity {
	private String title;

	public String getTitle() {
		return title;
	}
}
