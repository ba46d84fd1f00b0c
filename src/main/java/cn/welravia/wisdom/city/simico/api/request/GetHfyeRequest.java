/*
 * Asks for the logged-in user's phone bill balance by posting the mobile number, read when the
 * request is built, to api/getHfye.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 登录用户的话费余额（data: {balance}）
 */
public class GetHfyeRequest extends BaseRequest {

	public GetHfyeRequest(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getHfye", "mobile", AccountMgr.getInstance().getMobile(Application.instance()), listener, errorListener);
	}
}
