/*
 * Process-wide singleton holding a lazily created Volley queue, toast helpers, event logging, and
 * static values that screens use to coordinate channel and app-list refreshes. sInstance is set
 * before super.onCreate, so code the base class runs there can already use instance() and the
 * static toast helpers.
 */
package cn.welravia.wisdom.city.simico.base;

import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.welravia.wisdom.city.application.BaseApplictions;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.sqlite.model.LogItem;

/**
 * 应用入口：Volley 请求队列、Toast、事件日志、栏目/应用列表缓存时间
 */
public class Application extends BaseApplictions {

	private static Application sInstance;

	private RequestQueue mRequestQueue;

	/** 栏目最近一次从网络缓存的时间 */
	private static long sChannelLastCacheTime;
	/** 回到栏目页时是否需要刷新栏目 */
	private static boolean sNeedRefreshChannelOnResume;
	/** 应用列表最近一次缓存的时间 */
	private static long sAppListLastCacheTime;

	@Override
	public void onCreate() {
		sInstance = this;
		super.onCreate();
	}

	public static Application instance() {
		return sInstance;
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on first use, so no queue exists until something is sent.
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	public static void showToast(String msg) {
		// Uses the application context so any caller can show it; Toast needs a thread with a
		// looper, normally the main thread.
		Toast.makeText(sInstance, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String msg) {
		Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 记录事件日志，由首页的日志上报发送
	 */
	public void addEventLog(String type, String mobile, String action) {
		// Stores the event with the current time through LogReportMgr.
		LogReportMgr.getInstance().addLog(this, new LogItem(type, mobile, action));
	}

	public static long getChannelLastCacheTime() {
		return sChannelLastCacheTime;
	}

	public static void setChannelLastCacheTime(long time) {
		sChannelLastCacheTime = time;
	}

	public static boolean isNeedRefreshChannelOnResume() {
		return sNeedRefreshChannelOnResume;
	}

	/**
	 * Set by SubscribeDragActivity when the chosen channels change.
	 */
	public static void setNeedRefreshChannelOnResume(boolean need) {
		sNeedRefreshChannelOnResume = need;
	}

	public static void setAppListLastCacheTime(long time) {
		sAppListLastCacheTime = time;
	}
}
