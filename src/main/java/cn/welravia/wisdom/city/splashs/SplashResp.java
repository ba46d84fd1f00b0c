/*
 * Reply model whose data holds the splash image urls; null when the reply has none.
 */
package cn.welravia.wisdom.city.splashs;

import java.util.List;

/**
 * 启动页图片地址应答
 */
public class SplashResp {
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
