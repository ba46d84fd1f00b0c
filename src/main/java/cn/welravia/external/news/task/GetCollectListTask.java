/*
 * Requests the logged-in user's favourite news by sending the user's mobile number to a fixed URL
 * through CommonTask. It turns CommonTask's BaseResp callback into a typed callback. Progress and
 * network errors pass through unchanged, and every other outcome reaches the caller as a
 * GetNewsCollectListResp.
 */
package cn.welravia.external.news.task;

import android.content.Context;

import cn.welravia.external.news.resp.GetNewsCollectListResp;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前登录用户收藏的资讯列表
 */
public class GetCollectListTask {
	private static final String URL = "http://news.example:50000/httpClientParser/getCollectList";

	private Context mContext;
	private HttpCallBack<GetNewsCollectListResp> mCallBack;

	public GetCollectListTask(Context context, HttpCallBack<GetNewsCollectListResp> callBack) {
		this.mContext = context;
		this.mCallBack = callBack;
	}

	public void execute() {
		Map<String, String> map = new HashMap<String, String>();
		// No request method is set, so CommonTask sends this as a POST form field.
		map.put("mobile", AccountMgr.getInstance().getMobile(mContext));
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {
			@Override
			public void call(BaseResp resp) {
				// The parsed entity is passed on as it is, even when its code is not "0", so
				// callers must check isSuccess.
				if (resp.getObj() instanceof GetNewsCollectListResp) {
					mCallBack.call((GetNewsCollectListResp) resp.getObj());
				} else {
					// When parsing gave no entity, a placeholder with a null code reports failure
					// and carries the server message, if there is one.
					mCallBack.call(new GetNewsCollectListResp(null, resp.getMsg()));
				}
			}

			@Override
			public void progress(Object... obj) {
				mCallBack.progress(obj);
			}

			@Override
			public void onNetWorkError() {
				mCallBack.onNetWorkError();
			}
		}, mContext, GetNewsCollectListResp.class);
		task.setParams(map, URL);
		task.execute();
	}
}
