/*
 * Reads notifications from the local database. Each query opens its own connection through
 * LocalDbHelper.open and closes the cursor and database in finally, so no connection is kept
 * between calls.
 */
package cn.welravia.wisdom.city.sqlite.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.wisdom.city.sqlite.model.NotificationInfo;

/**
 * 推送消息的本地查询
 */
public class NotificationInfoService {
	private static NotificationInfoService instance;

	private NotificationInfoService() {
	}

	public static synchronized NotificationInfoService getInstance(Context ctx) {
		if (instance == null) {
			instance = new NotificationInfoService();
		}
		return instance;
	}

	/** 系统公告，新的在前 */
	public List<NotificationInfo> findSystemNotice(Context ctx) {
		return findByType(ctx, NotificationInfo.TYPE_SYSTEM);
	}

	/** 个人中心消息，新的在前 */
	public List<NotificationInfo> findPersonCenterMsg(Context ctx) {
		return findByType(ctx, NotificationInfo.TYPE_PERSON_CENTER);
	}

	/** 未读消息数 */
	public int countUnread(Context ctx) {
		SQLiteDatabase db = LocalDbHelper.open(ctx);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + LocalDbHelper.TABLE_NOTIFICATION
				+ " WHERE is_read = ?", new String[]{"0"});
		try {
			// COUNT(*) returns one row; the 0 covers an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
			db.close();
		}
	}

	private List<NotificationInfo> findByType(Context ctx, String type) {
		List<NotificationInfo> list = new ArrayList<NotificationInfo>();
		SQLiteDatabase db = LocalDbHelper.open(ctx);
		Cursor c = db.rawQuery("SELECT msg_info FROM "
				+ LocalDbHelper.TABLE_NOTIFICATION + " WHERE msg_type = ? ORDER BY time DESC, id DESC",
				new String[]{type});
		try {
			while (c.moveToNext()) {
				list.add(new NotificationInfo(c.getString(0)));
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}
}
