/*
 * Uploads a batch of event logs as one JSON string in the form field logs. The caller's callback
 * receives CommonTask's BaseResp directly, with CommonResp as the parsed entity.
 */
package cn.welravia.wisdom.city.bo;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.entity.CommonResp;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 事件日志上报
 */
public class LogReportBo {
	private static final String URL = Config.SERVER_URL + "log/report";
	private Activity mActivity;
	private HttpCallBack<BaseResp> mCallBack;

	public LogReportBo(Activity activity, HttpCallBack<BaseResp> cb) {
		this.mActivity = activity;
		this.mCallBack = cb;
	}

	/** 上报日志，json 为 LogReportUtil.logItemToJson 的结果 */
	public void reportLogs(String json) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("logs", json);
		// Each call starts a new request. Nothing here removes the stored logs after an upload.
		CommonTask task = CommonTask.newInstance(mCallBack, mActivity, CommonResp.class);
		task.setParams(map, URL);
		task.execute();
	}
}
