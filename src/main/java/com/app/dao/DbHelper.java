package com.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The feeds database: categories (top level and sub categories) and the data items of the sub
 * categories. Both tables have the same columns; parent_id is the parent category's id, null for a
 * top-level category.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "feeds.db";
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_CATEGORY_DATA = "category_data";

	private static DbHelper dbHelper;
	private final Context context;

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		// A new application (a new process) gets its own helper.
		if (dbHelper == null || dbHelper.context != appContext) {
			dbHelper = new DbHelper(appContext);
		}
	}

	public static DbHelper getInstance() {
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] { TABLE_CATEGORY, TABLE_CATEGORY_DATA }) {
			db.execSQL("CREATE TABLE " + table
					+ " (id TEXT PRIMARY KEY, parent_id TEXT, title TEXT, sub_title TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_DATA);
		onCreate(db);
	}
}
