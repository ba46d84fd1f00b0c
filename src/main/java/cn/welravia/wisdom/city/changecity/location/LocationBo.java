/*
 * Reads the last located city from two shared-preference keys and returns it as a CityEntity.
 */
package cn.welravia.wisdom.city.changecity.location;

import android.content.Context;

import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 定位城市：最近一次定位到的城市保存在配置中（k_location_city_code / k_location_city_name）
 */
public class LocationBo {
	private static final String K_LOCATION_CITY_CODE = "k_location_city_code";
	private static final String K_LOCATION_CITY_NAME = "k_location_city_name";
	private Context mContext;

	public LocationBo(Context ctx) {
		this.mContext = ctx;
	}

	/** 最近定位的城市，未定位过为 null */
	public CityEntity getLocationInfo() {
		String code = SharedPreferencesUtil.getValue(mContext, K_LOCATION_CITY_CODE);
		// Only the code decides whether a city was located. A stored code without a name still
		// gives an entity, with whatever getValue returns as the name.
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		return new CityEntity(code, SharedPreferencesUtil.getValue(mContext, K_LOCATION_CITY_NAME));
	}
}
