/*
 * Opens a SQLite database whose file sits in DataManager.getDataDir() rather than in the app's own
 * database folder, creates six tables there the first time it is opened, and wraps raw select,
 * insert and update. Every wrapper opens the database on its own call, so any method can be used
 * first. Cursors go to the caller, who must close them. The version stays at 1 and onUpgrade has
 * no steps, so onCreate's schema applies only to a file that has no version yet.
 */
package org.cocos2dx.cpp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The data file in DataManager.getDataDir(), shared with the other apps on the device. Callers
 * check DataManager.dirExist() first.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "BBPaw.db";
	public static final int DB_VERSION = 1;

	public DBHelper(Context ctx) {
		// Handing SQLiteOpenHelper a full path, not a bare name, puts the database file in the
		// shared data directory.
		super(ctx, DataManager.getDataDir() + File.separator + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets onCreate succeed on a file whose tables were already made by other
		// code.
		db.execSQL("create table if not exists data_table (_id integer primary key autoincrement, apk_name text, key text, value text)");
		db.execSQL("create table if not exists gold_table (_id integer primary key autoincrement, apk_name text, gold integer)");
		db.execSQL("create table if not exists effect_table (_id integer primary key autoincrement, background_music integer, effect_music integer)");
		db.execSQL("create table if not exists mypet_table (_id integer primary key autoincrement, isGameCount integer, level integer, exp integer)");
		db.execSQL("create table if not exists game_record_table (_id integer primary key autoincrement, user_device_id text, apk_package text, apk_type integer, apk_type_2 integer, game_score real, game_time integer)");
		db.execSQL("create table if not exists game_action_table (_id integer primary key autoincrement, user_device_id text, apk_package text, day_time integer, enter_time integer, exit_time integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getCursorBySql(String sql) {
		// The SQL runs as given, with no bound arguments.
		return getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * clause follows the table name, e.g. "where apk_name = 'a' order by _id desc".
	 */
	public Cursor getCursor(String table, String clause) {
		// One space goes between the table name and the clause, so an empty clause selects every
		// row.
		return getCursorBySql("select * from " + table + " " + clause);
	}

	public boolean insertValues(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so false means no row was written.
		return getWritableDatabase().insert(table, null, values) != -1;
	}

	public boolean updateValues(String table, ContentValues values, String where) {
		// A null where updates every row. False means no row matched, which a caller can take as
		// the cue to insert instead.
		return getWritableDatabase().update(table, values, where, null) > 0;
	}
}
