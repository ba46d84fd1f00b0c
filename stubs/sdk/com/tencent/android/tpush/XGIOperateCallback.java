// Stand-in for the push SDK's operation callback (the real SDK is not on Maven Central).
package com.tencent.android.tpush;

/** Result of a push operation: success with data (the device token for a registration), or failure. */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
