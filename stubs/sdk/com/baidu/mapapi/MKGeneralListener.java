// Stand-in for the map SDK's general listener (the real SDK is not on Maven Central).
package com.baidu.mapapi;

/**
 * 地图引擎的常用事件回调：网络状态、授权（key）状态
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
