/*
 * Reads the app's cumulative received and sent byte counts and stores them as one traffic log
 * entry, tagged with the account's mobile, through LogReportMgr.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.net.TrafficStats;

import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.sqlite.model.LogItem;

/**
 * 流量统计
 */
public class TrafficStatisticsFlowUtils {

	/** 应用关闭时：把本应用收发的字节数记为一条 traffic 事件日志 */
	public static void stopTrafficStats(Context ctx) {
		int uid = ctx.getApplicationInfo().uid;
		// Devices without per-uid statistics return TrafficStats.UNSUPPORTED, and that value is
		// logged as it is.
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		LogReportMgr.getInstance().addLog(ctx, new LogItem("traffic",
				AccountMgr.getInstance().getMobile(ctx), "rx=" + rx + ",tx=" + tx));
	}
}
