package cn.welravia.wisdom.http;

/**
 * 服务器应答：HTTP 200 且 JSON 的 code 为 "0" 时成功，obj 为解析出的实体
 */
public class BaseResp {

	private final boolean success;
	private final String msg;
	private final Object obj;

	public BaseResp(boolean success, String msg, Object obj) {
		this.success = success;
		this.msg = msg;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	/** 服务器返回的 msg */
	public String getMsg() {
		return msg;
	}

	/** 实体对象 */
	public Object getObj() {
		return obj;
	}
}
