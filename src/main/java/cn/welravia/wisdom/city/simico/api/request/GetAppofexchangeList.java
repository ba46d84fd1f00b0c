/*
 * Asks for the current city's app list by posting the city code from MenuMgr to api/getAppList;
 * the code is read once, when the request is built.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.Response;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.base.Application;

/**
 * 当前城市的应用列表（data: [{menuName, package, appUrl, iconUrl}]）
 */
public class GetAppofexchangeList extends BaseRequest {

	public GetAppofexchangeList(BaseRequestListener listener, Response.ErrorListener errorListener) {
		super("api/getAppList", "cityCode", MenuMgr.getInstance().getCityCode(Application.instance()), listener, errorListener);
	}
}
