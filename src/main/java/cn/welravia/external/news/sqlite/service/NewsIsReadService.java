/*
 * Keeps a process-wide set of read news ids in a small SQLite table. A singleton owns the one
 * SQLiteOpenHelper, which opens the database lazily. isExist checks whether an id is in the set,
 * and save adds one.
 */
package cn.welravia.external.news.sqlite.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已读资讯记录：一张保存已读资讯 id 的表
 */
public class NewsIsReadService {
	private static final String TABLE = "news_is_read";
	private static NewsIsReadService service;
	private final SQLiteOpenHelper helper;

	private NewsIsReadService(Context context) {
		// Uses the application context so the singleton does not keep the caller's activity. The
		// schema is version 1, and onUpgrade is empty.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "news_read.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// news_id is the primary key, so each id is stored at most once.
				db.execSQL("CREATE TABLE " + TABLE + " (news_id TEXT PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized NewsIsReadService getInstance(Context context) {
		if (service == null) {
			service = new NewsIsReadService(context);
		}
		return service;
	}

	/** 该资讯是否已读 */
	public boolean isExist(String newsId) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT 1 FROM " + TABLE + " WHERE news_id = ?", new String[] { newsId });
		try {
			// Any matching row means the item is read. The cursor is closed even if moveToFirst
			// throws.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** 记为已读 */
	public void save(String newsId) {
		// INSERT OR IGNORE turns saving an id that is already read into a no-op, instead of a
		// constraint error.
		helper.getWritableDatabase().execSQL(
				"INSERT OR IGNORE INTO " + TABLE + " (news_id) VALUES (?)", new Object[] { newsId });
	}
}
