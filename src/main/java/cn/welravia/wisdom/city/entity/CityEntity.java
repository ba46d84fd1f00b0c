/*
 * Immutable pair of a city code and a city name. LocationBo builds it from stored preferences.
 */
package cn.welravia.wisdom.city.entity;

/**
 * 城市：编码与名称
 */
public class CityEntity {
	private String city_code;
	private String city_name;

	public CityEntity(String city_code, String city_name) {
		this.city_code = city_code;
		this.city_name = city_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getCity_name() {
		return city_name;
	}
}
