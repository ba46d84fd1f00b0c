/*
 * Fetches the current account's linked vehicles and licences. The list is cached as JSON in shared
 * preferences under a key that ends in the mobile number, so each account keeps its own copy.
 * Nothing is reported back to a caller: network errors are ignored and a failed reply is only
 * logged.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.RelevanceAddEntity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 查询账号关联的车辆/驾照（违章），结果按手机号保存
 */
public class QueryRelevanceBo {
	private static final String URL = Config.SERVER_URL + "user/queryRelevance";
	private Context mContext;

	public QueryRelevanceBo(Context ctx) {
		this.mContext = ctx;
	}

	public void startGetWzRelevance() {
		// Read once and captured, so the result is stored under the account that made the request
		// even if the login changes before the reply arrives.
		final String mobile = AccountMgr.getInstance().getMobile(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}

			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					RelevanceAddEntity entity = (RelevanceAddEntity) response.getObj();
					SharedPreferencesUtil.setValue(mContext, "k_wz_relevance" + mobile,
							new Gson().toJson(entity.getData()));
				} else {
					Log.e("违章关联查询失败");
				}
			}
		}, mContext, RelevanceAddEntity.class);
		task.setParams(map, URL);
		task.execute();
	}
}
