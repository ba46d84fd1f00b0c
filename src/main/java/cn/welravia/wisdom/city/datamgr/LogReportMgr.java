/*
 * Singleton that stores pending event logs in a LocalDbHelper table. addLog inserts a log,
 * queryLogs reads all logs by ascending id, and deleteLogs removes the given ones. All three are
 * synchronized on the instance and open and close their own database handle, so calls through this
 * class never interleave.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.sqlite.service.LocalDbHelper;

/**
 * 待上报事件日志的本地存储
 */
public class LogReportMgr {
	private static LogReportMgr instance;

	private LogReportMgr() {
	}

	public static synchronized LogReportMgr getInstance() {
		if (instance == null) {
			instance = new LogReportMgr();
		}
		return instance;
	}

	public synchronized void addLog(Context ctx, LogItem item) {
		ContentValues values = new ContentValues();
		values.put("type", item.getType());
		values.put("mobile", item.getMobile());
		values.put("action", item.getAction());
		values.put("time", item.getTime());
		// The handle is opened for each call and closed in finally, so no handle outlives the
		// method.
		SQLiteDatabase db = LocalDbHelper.open(ctx);
		try {
			db.insert(LocalDbHelper.TABLE_LOG, null, values);
		} finally {
			db.close();
		}
	}

	public synchronized List<LogItem> queryLogs(Context ctx) {
		List<LogItem> logs = new ArrayList<LogItem>();
		SQLiteDatabase db = LocalDbHelper.open(ctx);
		Cursor c = db.rawQuery("SELECT id, type, mobile, action, time FROM "
				+ LocalDbHelper.TABLE_LOG + " ORDER BY id", null);
		try {
			while (c.moveToNext()) {
				// The column order in the SELECT fixes the indexes 0 to 4 used here.
				logs.add(new LogItem(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
			}
		} finally {
			c.close();
			db.close();
		}
		return logs;
	}

	/** 删除已上报的日志（按 id） */
	public synchronized void deleteLogs(Context ctx, List<LogItem> logs) {
		SQLiteDatabase db = LocalDbHelper.open(ctx);
		// A single transaction either deletes every listed id or rolls back all of them. An id
		// that no longer exists simply matches no row.
		db.beginTransaction();
		try {
			for (LogItem log : logs) {
				db.delete(LocalDbHelper.TABLE_LOG, "id = ?", new String[]{String.valueOf(log.getId())});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
