/*
 * Sends two personal-center requests, each built with CommonTask and answered only through the
 * caller's callback: one for the phone-bill page address and one for the account's linked vehicles
 * or licences.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.PhoneBillResp;
import cn.welravia.wisdom.city.personcenter.entity.RelevanceAddEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 个人中心请求
 */
public class PersonCenterBo {
	private static final String URL_PHONE_BILL = Config.SERVER_URL + "user/phoneBill";
	private static final String URL_RELEVANCE_ADD = Config.SERVER_URL + "user/relevanceAdd";

	/** 话费查询页地址（参数 imsi、accNbr） */
	public void getPhoneBill(HttpCallBack<BaseResp> cb, Context ctx, Map<String, String> map) {
		// The caller supplies every parameter; nothing is added to the map here.
		CommonTask task = CommonTask.newInstance(cb, ctx, PhoneBillResp.class);
		task.setParams(map, URL_PHONE_BILL);
		task.execute();
	}

	/** 当前账号在个人中心的关联（车辆/驾照） */
	public void getRelevanceAdd(HttpCallBack<BaseResp> cb, Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// When no one is logged in, getMobile returns "", and the request still goes out with an
		// empty mobile.
		map.put("mobile", AccountMgr.getInstance().getMobile(ctx));
		CommonTask task = CommonTask.newInstance(cb, ctx, RelevanceAddEntity.class);
		task.setParams(map, URL_RELEVANCE_ADD);
		task.execute();
	}
}
