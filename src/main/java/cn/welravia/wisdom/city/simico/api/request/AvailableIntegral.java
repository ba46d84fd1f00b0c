/*
 * Asks for the logged-in user's points by posting the mobile number to api/getIntegral; the number
 * is read from AccountMgr once, when the request is built.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 登录用户的天翼积分（data: {cur_val_pnt, acct_status, count_pnt, last_cn, cn_cust_id}）
 */
public class AvailableIntegral extends BaseRequest {

	public AvailableIntegral(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getIntegral", "mobile", AccountMgr.getInstance().getMobile(Application.instance()), listener, errorListener);
	}
}
