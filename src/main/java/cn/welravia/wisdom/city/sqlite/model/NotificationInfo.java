/*
 * Holds the msg_info text of one notification row; the type constants are the msg_type values that
 * NotificationInfoService filters on.
 */
package cn.welravia.wisdom.city.sqlite.model;

/**
 * 推送消息（本地库 notification_info 的一行）
 */
public class NotificationInfo {
	/** msg_type：系统公告 */
	public static final String TYPE_SYSTEM = "1";
	/** msg_type：个人中心消息 */
	public static final String TYPE_PERSON_CENTER = "2";

	private String msgInfo;

	public NotificationInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	/** 消息 JSON（见 notify.MsgEntity） */
	public String getMsgInfo() {
		return msgInfo;
	}
}
