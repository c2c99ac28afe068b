package com.telmerix.juju99;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the recently played lessons (recentlist.db), one row per lesson path.
 */
public class cool_recentRecord extends SQLiteOpenHelper {

	bobo16Activity mbobo = null;

	public cool_recentRecord(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS recent(path TEXT PRIMARY KEY, title TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS recent");
		onCreate(db);
	}

	public void init(bobo16Activity inbobo) {
		mbobo = inbobo;
	}

	// 从最近列表中删除课程
	public void delLesson(String path) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("recent", "path=?", new String[] { path });
			db.close();
		} catch (Throwable e) {
		}
	}
}
