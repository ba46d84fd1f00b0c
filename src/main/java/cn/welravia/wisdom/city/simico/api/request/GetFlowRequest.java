/*
 * Asks for the logged-in user's data usage by posting the mobile number to api/getFlow; the
 * reply's data is an array of items, each with remaining and total amounts.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 登录用户的流量（data: [{itemCode, leave, total}]，单位 MB）
 */
public class GetFlowRequest extends BaseRequest {

	public GetFlowRequest(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getFlow", "mobile", AccountMgr.getInstance().getMobile(Application.instance()), listener, errorListener);
	}
}
