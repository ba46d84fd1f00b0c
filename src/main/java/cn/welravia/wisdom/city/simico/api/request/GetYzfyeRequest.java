/*
 * Asks for the logged-in user's payment account balance by posting the mobile number, read when
 * the request is built, to api/getYzfye.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 登录用户的翼支付余额（data: {balance}）
 */
public class GetYzfyeRequest extends BaseRequest {

	public GetYzfyeRequest(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getYzfye", "mobile", AccountMgr.getInstance().getMobile(Application.instance()), listener, errorListener);
	}
}
