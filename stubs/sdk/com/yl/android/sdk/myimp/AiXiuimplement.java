// Stand-in for the AiXiu SDK's callback interface (outside SDK, not on Maven Central).
package com.yl.android.sdk.myimp;

/**
 * AiXiuAddView 的回调：点击 logo 时调用。
 */
public interface AiXiuimplement {

	void logoOnclick();
}
