/*
 * Entity for replies whose success CommonTask already judges from the raw code field.
 */
package cn.welravia.wisdom.city.entity;

/**
 * 只有 code/msg 的应答（日志上报、apk上报）
 */
public class CommonResp {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
