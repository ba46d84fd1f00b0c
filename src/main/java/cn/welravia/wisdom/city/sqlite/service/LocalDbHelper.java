/*
 * Defines the local database with an event log table and a notification table. open() is the only
 * way in, and the caller owns and closes the returned database.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地库：待上报的事件日志、推送消息
 */
public class LocalDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "icity_local.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_LOG = "log_item";
	public static final String TABLE_NOTIFICATION = "notification_info";

	private LocalDbHelper(Context ctx) {
		// Application context, so the helper holds no activity.
		super(ctx.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/** 打开本地库，用完由调用方 close() */
	public static SQLiteDatabase open(Context ctx) {
		// Builds a new helper on each call; the first open of a missing database runs onCreate to
		// create both tables.
		return new LocalDbHelper(ctx).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " type TEXT, mobile TEXT, action TEXT, time TEXT)");
		// msg_type: 1 系统公告, 2 个人中心消息; is_read: 0 未读
		db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " msg_type TEXT, msg_info TEXT, is_read INTEGER DEFAULT 0, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
