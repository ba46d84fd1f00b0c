/*
 * Wraps a parsed platform reply and reads its fields leniently: a missing code reads as -1, so it
 * never counts as success, and a JSON null data reads as Java null.
 */
package cn.welravia.wisdom.city.simico.api.model;

import org.json.JSONObject;

/**
 * 平台接口应答：{"code":0,"msg":"...","data":数组或对象}，code 为 0 时成功
 */
public class ApiResponse {

	private final JSONObject json;

	public ApiResponse(JSONObject json) {
		this.json = json;
	}

	public int getCode() {
		return json.optInt("code", -1);
	}

	public String getMsg() {
		return json.optString("msg");
	}

	/** JSONArray 或 JSONObject，没有时为 null */
	public Object getData() {
		Object data = json.opt("data");
		return data == JSONObject.NULL ? null : data;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
