/*
 * Asks for the current city's news channels by posting the city code to api/getChannelList;
 * MenuHelper.makeMyCategoryV2_new turns such an array into categories.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 当前城市的新闻频道列表（data: [{id, name}]）
 */
public class GetChannelList extends BaseRequest {

	public GetChannelList(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getChannelList", "cityCode", MenuMgr.getInstance().getCityCode(Application.instance()), listener, errorListener);
	}
}
