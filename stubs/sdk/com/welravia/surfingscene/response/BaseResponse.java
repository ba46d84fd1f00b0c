/*
 * 替身：代替外部远程摄像头 SDK 的 com.welravia.surfingscene.response.BaseResponse（平台的答复）。
 */
package com.welravia.surfingscene.response;

import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseResponse {

	/** "1" 为成功 */
	private String returnCode;
	private ArrayList<GlobalEyeEntity> geyes;
	private GlobalEyeEntity geye;

	public String getReturnCode() {
		return returnCode;
	}

	public List<GlobalEyeEntity> getGeyes() {
		return geyes;
	}

	public GlobalEyeEntity getGeye() {
		return geye;
	}

	/** 行程统计的设备；替身中就是答复里的设备列表 */
	public List<GlobalEyeEntity> getYxpstacticsGeyeimg() {
		return geyes;
	}
}
