package cn.welravia.config;

/**
 * 基础配置
 */
public class BaseConfig {

	/** 地图 key（占位，不是有效的 key） */
	public static final String baidu_map_new_key_icity = "placeholder-map-key";
}
