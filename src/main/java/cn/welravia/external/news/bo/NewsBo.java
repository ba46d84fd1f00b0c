/*
 * Starts the news HTTP requests. Each request is a CommonTask that parses the response into a
 * given entity class and hands it to the caller's HttpCallBack. Default server endpoints receive a
 * parameter map. When the caller supplies its own URL, the task is pointed there instead; for item
 * and list requests the method is also switched to "get". getMore issues the same call as
 * getNewsList, and getCollectList delegates to GetCollectListTask. A single instance is created
 * lazily and keeps the Context from the first getInstance call.
 */
package cn.welravia.external.news.bo;

import android.content.Context;

import cn.welravia.external.news.entity.NewsItemEntity;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.entity.NewsListEntity;
import cn.welravia.external.news.resp.GetNewsCollectListResp;
import cn.welravia.external.news.task.GetCollectListTask;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class NewsBo {
	/**
	 * Created on the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static NewsBo newsBo;
	private Context mContext;

	private NewsBo(Context context) {
		this.mContext = context;
	}

	public static NewsBo getInstance(Context context) {
		if (null == newsBo) {
			newsBo = new NewsBo(context);
		}
		return newsBo;
	}

	public void getNewsItem(HttpCallBack<BaseResp> iCall, String cityCode,
			String type) {
		if (type.indexOf("http://") < 0) {
			String url = "http://news.example:50000/httpClientParser/getSMenuNewsZWList";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cityCode", cityCode);
			map.put("type", type);
			CommonTask task = CommonTask.newInstance(iCall, mContext, NewsItemEntity.class);
			task.setParams(map, url);
			task.execute();
		} else {
			CommonTask task = CommonTask.newInstance(iCall, mContext, NewsItemEntity.class);
			task.setParams(null, type);
			task.setRequsetMethod("get");
			task.execute();
		}
	}

	/**
	 * Parameters are renamed for the server: max goes out as rowsCount and type as operationType.
	 */
	public void getNewsList(HttpCallBack<BaseResp> iCall, String channelID,
			String max, String type, String maxID, String requestUrl) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("channelID", channelID);
		map.put("rowsCount", max);
		map.put("operationType", type);
		map.put("maxID", maxID);

		CommonTask task = CommonTask.newInstance(iCall, mContext,
				NewsListEntity.class);
		// An empty requestUrl selects the default endpoint; unlike getNewsItem, a custom URL here
		// still receives the parameter map.
		if (StringUtil.isEmpty(requestUrl)) {
			String url = "http://news.example:50000/httpClientParser/getNewsZWInfo";
			task.setParams(map, url);
			task.execute();
		} else {
			task.setParams(map, requestUrl);
			task.setRequsetMethod("get");
			task.execute();
		}
	}

	public void getMore(HttpCallBack<BaseResp> iCall, String channelID,
			String max, String type, String maxID, String requestUrl) {
		getNewsList(iCall, channelID, max, type, maxID, requestUrl);
	}

	public void getNewsContent(HttpCallBack<BaseResp> iCall, String newsId,
			String channelID, String detailUrl) {
		if (StringUtil.isEmpty(detailUrl)) {
			String url = "http://news.example:50000/httpClientParser/getNewsZWInfoById";
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", newsId);
			map.put("channelID", channelID);
			CommonTask task = CommonTask.newInstance(iCall, mContext, NewsList.class);
			task.setParams(map, url);
			task.execute();
		} else {
			// A custom detail URL gets no parameters and, unlike the other two methods, no request
			// method is set, so the task's default applies.
			CommonTask task = CommonTask.newInstance(iCall, mContext, NewsList.class);
			task.setParams(null, detailUrl);
			task.execute();
		}
	}

    /**
     * 获取收藏新闻列表
     */
    public void getCollectList(Context context,HttpCallBack<GetNewsCollectListResp> iCall){

        // Uses the context passed in, not the one stored in this instance.
        GetCollectListTask task = new GetCollectListTask(context, iCall);
        task.execute();
    }
}
