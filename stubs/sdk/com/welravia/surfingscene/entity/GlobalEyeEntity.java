/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.entity.GlobalEyeEntity（一个摄像设备）。
 */
package com.welravia.surfingscene.entity;

public class GlobalEyeEntity {

	private String puidAndChannelno;
	private String userId;
	private Integer ptzFlag;
	private Integer geyeId;
	private Long actionId;
	private String rtspAddr;

	public String getPuidAndChannelno() {
		return puidAndChannelno;
	}

	public String getUserId() {
		return userId;
	}

	public Integer getPtzFlag() {
		return ptzFlag;
	}

	public Integer getGeyeId() {
		return geyeId;
	}

	public Long getActionId() {
		return actionId;
	}

	public String getRtspAddr() {
		return rtspAddr;
	}
}
