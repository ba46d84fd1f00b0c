/*
 * Saves the chosen city name in shared preferences under MenuMgr's key, which MenuMgr.getCityName
 * reads back. The city code is not changed here.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Context;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 城市切换
 */
public class ChangeCityBo {
	private Context mContext;

	public ChangeCityBo(Context ctx) {
		this.mContext = ctx;
	}

	/** 保存选择的城市名（MenuMgr.getCityName 读取） */
	public void setSelectCityName(String name) {
		SharedPreferencesUtil.setValue(mContext, MenuMgr.K_CITY_NAME, name);
	}
}
