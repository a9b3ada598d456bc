/*
 * Stores shared game data by package name in tables reached through DBHelper: key/value data,
 * per-package gold, sound settings, pet progress, daily best scores and enter/exit events. It also
 * launches other packages' activities by explicit component. Several public entry points first
 * call dirExist(), which creates the data directory on external storage when it is missing, and
 * they skip the database when that fails. Database reads open a cursor, read the first row and
 * close the cursor in a finally block, returning a fixed fallback such as 0, -1, "" or
 * Integer.MIN_VALUE when there is no row or an SQLException occurs. Writes first query whether a
 * matching row exists, then either insert or update.
 */
package org.cocos2dx.cpp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DataManager {

	public static final String TAG = "----DataManager----";

	/**
	 * Begins with a separator so getDataDir can append it directly to the storage root.
	 */
	public final static String MAIN_PATH_NAME = File.separator + "BBPaw";
	/**
	 * Screenshot and music folders are subdirectories of getDataDir(), each with one folder per
	 * package name below them.
	 */
	public final static String SCREENSHOT_PATH_NAME = "ScreenShot";
	public final static String MUSIC_PATH_NAME = ".Music";
	/**
	 * Used as an apk_name in gold_table for the row that holds the running total across all
	 * packages, which updateGold and getSumGold maintain.
	 */
	public final static String BBPAW_USER = "BBPAW_USER";

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String sqlEscape(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Does nothing when the data directory cannot be created, and the caller gets no signal of
	 * this; otherwise the value is written through insertOrUpdateValues, keyed by package and key.
	 */
	public static void setData(Context ctx, String apkName, String key,String value) {
		Log.e(TAG, "setData key = " + key + "; value = " + value);
		if (dirExist()) {
			insertOrUpdateValues(ctx, apkName, key, value);
		}
	}

	/**
	 * Does not check the data directory first; a missing, null or empty value comes back as "".
	 */
	public static String getData(Context ctx, String apkName, String key) {
		return getDataValue(ctx, apkName, key);
	}

	/**
	 * Starts an explicit component in another package with the boolean extra "setup" set to true.
	 * Any failure, including a missing target, is only logged, so the caller cannot tell whether
	 * the activity started.
	 */
	public static void startASetOfActivity(Context ctx) {
		Log.e(TAG, "startASetOfActivity----");
		try {
			Intent intent = new Intent();
			ComponentName componetName = new ComponentName(
					"com.worldchip.bbp.ect", "com.worldchip.bbp.ect.activity.PassLockActivity");
			intent.setComponent(componetName);
			Bundle bundle = new Bundle();
			bundle.putBoolean("setup", true);
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "startASetOfActivity....ActivityNotFoundException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "startASetOfActivity....Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 100 ms until dirExist reports that the package's screenshot folder is present.
	 * Each pass also attempts to create the folder. It returns "" only when the sleep throws.
	 */
	public static String createScreenShotDir(String apkName) {
		Log.e(TAG, "createScreenShotDir apkName = " + apkName);
		while(!dirExist(SCREENSHOT_PATH_NAME + File.separator + apkName)) { 
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				Log.e(TAG, "startASetOfActivity....dir exist err");
				e.printStackTrace();
				return "";
			}
		}
		// The trailing separator lets callers append a file name directly, for example apkName
		// "game" gives <data dir>/ScreenShot/game/.
		String path = getDataDir() + File.separator + SCREENSHOT_PATH_NAME + File.separator + apkName + File.separator;
		return path;
	}

	public static void openScreenShotDir(Context ctx, String apkName) {
		Log.e(TAG, "openScreenShotDir....apkName=" + apkName);
		try {
			String path = createScreenShotDir(apkName);
			// An empty path means the wait in createScreenShotDir was cut short by an exception.
			if (path == null || path.equals("")) {
				Log.e(TAG, "createScreenShotDir fail!");
				return;
			}
			Intent intent = new Intent();
			// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
			// that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Built again here without the trailing separator that createScreenShotDir adds, and
			// passed to the target as the "files_path" extra.
			String filesPath = getDataDir() + File.separator + SCREENSHOT_PATH_NAME + File.separator + apkName;
			Log.e(TAG, "openScreenShotDir----filesPath = " + filesPath);
			intent.putExtra("files_path", filesPath);
			ComponentName componetName = new ComponentName("com.worldchip.bbpaw.album",
					"com.worldchip.bbpaw.album.activity.PhotosListActivity");
			intent.setComponent(componetName);
			ctx.startActivity(intent);
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "openScreenShotDir....ArrayIndexOutOfBoundsException");
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "openScreenShotDir....ActivityNotFoundException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "openScreenShotDir....Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Treats gold as a delta and applies it first to the package's own row and then to the
	 * BBPAW_USER total row. The total is changed only when the package update succeeded. If the
	 * second step fails, the first stays applied and false is returned.
	 */
	public static boolean updateGold(Context ctx, String apkName, int gold) {
		if (dirExist()) {
			Log.e(TAG, "updateGold  apkName = " + apkName);
			if (updateGoldValue(ctx, apkName, gold)) {// update to main data
				return updateGoldValue(ctx, BBPAW_USER, gold);
			}
		}
		return false;
	}

	/**
	 * Returns -1 when the data directory is unavailable. getGoldValue returns 0 for a missing row,
	 * so callers can tell the two cases apart.
	 */
	public static int getGold(Context ctx, String apkName) {
		if (dirExist()) {
			Log.e(TAG, "getGold  apkName = " + apkName);
			return getGoldValue(ctx, apkName);
		}
		return -1;
	}

	/**
	 * Reads the single BBPAW_USER row that updateGold keeps in step. It does not use the
	 * table-wide SQL sum that getGoldValue(Context) computes.
	 */
	public static int getSumGold(Context ctx) {
		if (dirExist()) {
			Log.e(TAG, "getSumGold--");
			return getGoldValue(ctx, BBPAW_USER);
		}
		return -1;
	}

	public static void startGoldGameActivity(Context ctx) {
		Log.e(TAG, "startGoldGameActivity----");
		try {
			Intent intent = new Intent();
			ComponentName componetName = new ComponentName("com.worldchip.bbpaw.gold.bbbuckstime",
					"org.cocos2dx.cpp.AppActivity");
			intent.setComponent(componetName);
			ctx.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "startGoldGameActivity....ActivityNotFoundException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "startGoldGameActivity....Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the directory cannot be created, although isPlayMusicEnable itself
	 * defaults to true when no settings row exists yet.
	 */
	public static boolean getMainIsPlayEffectEnable(Context ctx) {
		if (dirExist()) {
			return isPlayMusicEnable(ctx, "effect_music");
		}
		return false;
	}

	public static boolean getMainIsPlayBackgroundMusicEnable(Context ctx) {
		if (dirExist()) {
			return isPlayMusicEnable(ctx, "background_music");
		}
		return false;
	}

	/**
	 * Both setters silently skip the write when the data directory is unavailable.
	 */
	public static void setMainIsPlayEffectEnable(Context ctx, boolean enable) {
		if (dirExist()) {
			updateMusicEffectValue(ctx, "effect_music", enable);
		}
	}

	public static void setMainIsPlayBackgroundMusicEnable(Context ctx, boolean enable) {
		if (dirExist()) {
			updateMusicEffectValue(ctx, "background_music", enable);
		}
	}

	/**
	 * Uses the same polling as createScreenShotDir, but an exception from the sleep is only logged
	 * and the loop keeps waiting. Nothing is returned.
	 */
	public static void createMusicDir(String apkName) {
		Log.e(TAG, "createDir apkName = " + apkName);
		while(!dirExist(MUSIC_PATH_NAME + File.separator + apkName)) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				Log.e(TAG, "dir exist err");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only builds the path and creates nothing, so createMusicDir must run first if the folder may
	 * be missing.
	 */
	public static String getMusicPath(String apkName, String fileName) {
		return getDataDir() + File.separator + MUSIC_PATH_NAME
				+ File.separator + apkName + File.separator + fileName;
	}

	/**
	 * Returns true when effect_table holds at least one row. updateMusicEffectValue uses this to
	 * choose between inserting the settings row and updating it.
	 */
	public static boolean isMusicDataExist(Context ctx) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		String sql = "select * from effect_table";
		try {
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				return true;// data exist
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	/**
	 * Adds gold to the stored amount, which may be negative to spend. With no row, meaning
	 * getExistGoldValue gave Integer.MIN_VALUE, a row is inserted holding gold as its starting
	 * value.
	 */
	public static boolean updateGoldValue(Context ctx, String apkName, int gold) {
		try{
			int existGoldValue = getExistGoldValue(ctx, apkName);
			if (existGoldValue != Integer.MIN_VALUE) {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				// Adds the delta to the stored amount; for example, stored 30 with gold -10 writes
				// 20.
				values.put("gold", existGoldValue + gold);
				// The update matches every row with this apk_name, so duplicate rows for a package
				// all receive the same new total.
				if (db.updateValues("gold_table", values, "apk_name = '" + sqlEscape(apkName) + "'")) {
					Log.e(TAG, "updateGoldValue updateValues success...existGoldValue=" + existGoldValue + "; gold=" + gold);
					return true;
				} else {
					Log.e(TAG, "updateGoldValue updateValues failed");
					return false;
				}
			} else {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("apk_name", apkName);
				// A first call creates the row with the delta itself as its value, so a first call
				// with -5 stores -5.
				values.put("gold", gold);
				if (db.insertValues("gold_table", values)) {
					Log.e(TAG, "setData insertValues success...existGoldValue=" + existGoldValue + "; gold=" + gold);
					return true;
				} else {
					Log.e(TAG, "setData insertValues failed");
					return false;
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "updateGoldValue...SQLException err");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "updateGoldValue...Exception err");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns Integer.MIN_VALUE when the package has no row or the query fails, since a stored
	 * value may be negative. That value is what selects insert over update in updateGoldValue.
	 */
	private static int getExistGoldValue(Context ctx, String apkName) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("gold_table", "where apk_name = '" + sqlEscape(apkName) + "'");
			if (cursor != null && cursor.moveToFirst()) {
				int existGoldValue = cursor.getInt(cursor.getColumnIndex("gold"));
				Log.e(TAG, "getExistGoldValue...gold=" + existGoldValue);
				return existGoldValue;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Sums gold over every row in gold_table, including the BBPAW_USER total row. Returns 0 when
	 * the query yields no row or fails.
	 */
	public static int getGoldValue(Context ctx) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursorBySql("select sum(gold) as gold_values from "+ "gold_table");
			if (cursor != null && cursor.moveToFirst()) {
				int goldValue = cursor.getInt(cursor.getColumnIndex("gold_values"));
				Log.e(TAG, "getGoldValue...sum gold=" + goldValue);
				return goldValue;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}

	/**
	 * Reads the first row matching the package and returns 0 when there is none. This differs from
	 * getExistGoldValue, which signals absence with Integer.MIN_VALUE.
	 */
	public static int getGoldValue(Context ctx, String apkName) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("gold_table", "where apk_name = '" + sqlEscape(apkName) + "'");
			if (cursor != null && cursor.moveToFirst()) {
				int gold = cursor.getInt(cursor.getColumnIndex("gold"));
				Log.e(TAG, "getGoldValue...gold=" + gold);
				return gold;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}

	/**
	 * The stored value is inverted: 1 means disabled, and any other value means enabled. A missing
	 * row or a failed query returns true, so sound is on by default. musicType is joined into the
	 * SQL as a column name, so it must be "effect_music" or "background_music" as the callers
	 * pass.
	 */
	private static boolean isPlayMusicEnable(Context ctx, String musicType) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		String sql = "select " + musicType + " from effect_table";
		try {
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				int musicEffectValue = cursor.getInt(cursor.getColumnIndex(musicType));
				Log.e(TAG, "isPlayMusicEnable...musicType=" + musicType+ "; musicEffectValue=" + musicEffectValue);
				if (musicEffectValue == 1) {
					return false;
				} else {
					return true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Stores true as 0 and false as 1, matching isPlayMusicEnable. When effect_table is empty, it
	 * first inserts a row with both columns set to 0, meaning both enabled, and then updates only
	 * the requested column. Otherwise only the requested column is updated.
	 */
	public static void updateMusicEffectValue(Context ctx, String musicType,
			boolean value) {
		try{
			if (!isMusicDataExist(ctx)) {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("background_music", 0);
				values.put("effect_music", 0);

				if (db.insertValues("effect_table", values)) {
					Log.e(TAG, "updateMusicEffectValue insertValues success");
					DBHelper db1 = new DBHelper(ctx);
					ContentValues values1 = new ContentValues();
					// For example, value false is stored as 1, and getMainIsPlayEffectEnable then
					// returns false for "effect_music".
					values1.put(musicType, value ? 0 : 1);
					// The condition matches every row whose column is null, 0 or 1, so each
					// settings row present is rewritten.
					if (db1.updateValues("effect_table", values1, musicType+ " is null or " + musicType + " =0 or "+ musicType + " =1")) {
						Log.e(TAG, "updateMusicEffectValue updateValues success");
					} else {
						Log.e(TAG, "updateMusicEffectValue updateValues failed");
					}
				} else {
					Log.e(TAG, "updateMusicEffectValue insertValues failed");
				}
			} else {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put(musicType, value ? 0 : 1);// 1 for No, 0 for Yes
				if (db.updateValues("effect_table", values, musicType+ " is null or " + musicType + " =0 or "+ musicType + " =1")) {
					Log.e(TAG, "updateMusicEffectValue updateValues success");
				} else {
					Log.e(TAG, "updateMusicEffectValue updateValues failed");
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "updateMusicEffectValues...SQLException err");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "updateMusicEffectValues...Exception err");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the _id of one row with isGameCount above 0, or 0 when there is none. The query has
	 * no ORDER BY, so SQLite does not fix which matching row comes first.
	 */
	public static int selectMyPetIsGaming(Context ctx) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		int id = 0;
		try {
			String sql = "select _id  from mypet_table where isGameCount > 0";
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				Log.e(TAG, "getMyPetGameState id " +  id);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return id;
	}
	
	
	/**
	 * Defaults to level 1 when the id has no row or the query fails.
	 */
	public static int selectMyPetLevelById(Context ctx,int id) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		int level = 1;
		
		try {
			String sql = "select level  from mypet_table where _id = " + id;
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				level = cursor.getInt(cursor.getColumnIndex("level"));
				Log.e(TAG, "selectMyPetLevelById level " +  level);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return level;
	}
	
	/**
	 * Defaults to 0 exp when the id has no row, which lets updateMyPetByExp add to it unchanged.
	 */
	public static int selectMyPetExpById(Context ctx,int id) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		int exp = 0;
		
		try {
			String sql = "select exp  from mypet_table where _id = " + id;
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				exp = cursor.getInt(cursor.getColumnIndex("exp"));
				Log.e(TAG, "selectMyPetExpById exp " +  exp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return exp;
	}

	/**
	 * Adds exp to the stored experience and overwrites level. For example, stored 40 and exp 15
	 * write 55. The guard checks only that mypet_table has some row, not this id. For an unknown
	 * id, preExp is 0 and the update matches nothing.
	 */
	public static void updateMyPetByExp(Context ctx, int exp, int level, int id) {
		try{
			if (isMyPetExist(ctx)) {
				int preExp = selectMyPetExpById(ctx,id);
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("exp", exp + preExp);
				values.put("level", level);
				if (db.updateValues("mypet_table", values, " _id = '" + id + "';")) {
					Log.e(TAG, "updateMyPetByExp exp "+exp+preExp+" level "+ level + " id " + id + " success");
				} else {
					Log.e(TAG, "updateMyPetByExp blood failed");
				}
			} 
		} catch (SQLException e) {
			Log.e(TAG, "updateMyPetByExp...SQLException err");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "updateMyPetByExp...Exception err");
			e.printStackTrace();
		}
	}

	public static boolean isMyPetExist(Context ctx) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		String sql = "select * from mypet_table";
		try {
			cursor = db.getCursorBySql(sql);
			if (cursor != null && cursor.moveToFirst()) {
				return true;// data exist
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	/**
	 * Rounds epoch seconds down to the start of their UTC day. Non-positive values and values
	 * under one day give 0. For example, 100000 is 1 day, so the result is 86400.
	 */
	private static long fixTime(long time) {
		long ret = 0;
		if (time > 0) {
			final int ONE_DAY_SECONDS = 24 * 60 * 60;
			long day = time / ONE_DAY_SECONDS;
			if (day > 0) {
				ret = ONE_DAY_SECONDS * day;
			}
		}
		return ret;
	}

	/**
	 * Refuses negative scores. updateRecordScoreValue reads a negative last score, such as the -1
	 * that getLastRecordScore returns, as "no score yet".
	 */
	public static boolean updateRecordScore(Context ctx, String apkName, int apkType, int apkType2, float score) {
		if (score < 0) {
			return false;
		}
		if (dirExist()) {
			Log.e(TAG, "updateRecordScore....apkPackage = " + apkName+ "; apkType = " + apkType + "; apkType2 = " + apkType2
							+ "; scoreValue = " + score);
			return updateRecordScoreValue(ctx, apkName, apkType, apkType2, score);
		}
		return false;
	}

	/**
	 * Keeps one row per package per UTC day holding that day's best score. If the newest row is
	 * from an earlier day, or none exists (time -1), a new row is inserted. On the same day, the
	 * row is updated only when the score is higher. For example, with a last row at 86400 with
	 * score 5 and now at 100000, score 7 updates the row and score 3 returns true unchanged.
	 */
	public static boolean updateRecordScoreValue(Context ctx, String apkName, int apkType, int apkType2, float score) {
		try {
			long gameTime = getLastRecordTime(ctx, apkName);
			float gameScore = getLastRecordScore(ctx, apkName);
			Log.e(TAG, "updateRecordScoreValue...get lastScore[" + gameScore+ "] on time[" + gameTime + "]");
			long currTime = System.currentTimeMillis() / 1000;
			// From here on, currTime is the day's start, not the actual time. It is the stamp that
			// inserts use and that the later update matches.
			currTime = fixTime(currTime);

			if (gameTime < currTime || gameScore < 0) {// on a new day, or don't
														// have score before, add new data row
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				// /proc/cpuinfo is read again on every insert to fill user_device_id.
				String cpuSerial = getCpuSerial(ctx);
				values.put("user_device_id", cpuSerial);
				values.put("apk_package", apkName);
				values.put("apk_type", apkType);
				values.put("apk_type_2", apkType2);
				values.put("game_score", score);
				values.put("game_time", currTime);

				if (db.insertValues("game_record_table", values)) {
					Log.e(TAG, "updateRecordScoreValue...insertValues success...user_device_id["+ cpuSerial + "]  apk_package[" + apkName + "]  game_score["+ score + "]  game_time[" + currTime + "]");
					return true;
				} else {
					Log.e(TAG, "updateRecordScoreValue...insertValues failed!!!!!!!!");
					return false;
				}
			} else {
				// The update below matches by package and today's game_time, the same stamp the
				// insert branch writes.
				if (score > gameScore) {// === compare with last one
					DBHelper db = new DBHelper(ctx);
					ContentValues values = new ContentValues();
					values.put("game_score", score);
					if (db.updateValues("game_record_table", values,
							"apk_package = '" + sqlEscape(apkName) + "' and game_time = "+ currTime)) {
						Log.e(TAG, "updateRecordScoreValue...updateValues success...apk_package[" + apkName+ "]  game_score[" + score + "]  game_time["+ currTime + "]");
						return true;
					} else {
						Log.e(TAG, "updateRecordScoreValue...updateValues failed!!!!!!!!");
						return false;
					}
				} else {
					Log.e(TAG,"updateRecordScoreValue...old score is bigger,do not need update~~~~");
					return true;
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "updateRecordScoreValue...SQLException err");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "updateRecordScoreValue...Exception err");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes the newest row by game_time, reads game_score as text and parses it as a float.
	 * Returns -1 when no row exists.
	 */
	public static float getLastRecordScore(Context ctx,String apkName) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("game_record_table", "where apk_package = '" + sqlEscape(apkName) + "' order by game_time desc");
			if (cursor != null && cursor.moveToFirst()) {
				String str = cursor.getString(cursor.getColumnIndex("game_score"));
				Log.e(TAG, "getRecordScoreByTime...score = " + str);
				float ret = Float.parseFloat(str);
				Log.e(TAG, "getLastRecordScore...score = " + ret);
				return ret;
			}
		} catch (SQLException e) {
			Log.e(TAG, "getLastRecordScore...SQLException err");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return -1;
	}

	/**
	 * Returns the newest game_time for the package, or -1 when none exists. The -1 is always
	 * earlier than today's start, which forces an insert in updateRecordScoreValue.
	 */
	public static long getLastRecordTime(Context ctx,String apkName) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("game_record_table", "where apk_package = '" + sqlEscape(apkName)
							+ "' order by game_time desc");
			if (cursor != null && cursor.moveToFirst()) {
				int time = cursor.getInt(cursor.getColumnIndex("game_time"));
				Log.e(TAG, "getLastRecordTime...time = " + time);
				return time;
			}
		} catch (SQLException e) {
			Log.e(TAG, "getLastRecordTime...SQLException err");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return -1;
	}

	/**
	 * Returns the text after the last colon of the final line of /proc/cpuinfo, with all
	 * whitespace removed. For example, "Serial\t: 1234" becomes "Serial:1234" and then "1234".
	 * Returns "" when the file cannot be opened or read.
	 */
	public static String getCpuSerial(Context ctx) {
		String str, strCPU = null, cpuAddress = "";
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			// keep the last line of cpuinfo
			while ((str = br.readLine()) != null) {
				strCPU = str;
			}
			// The pattern \s* also removes spaces inside the value, not just around it.
			strCPU = strCPU.replaceAll("\\s*", "");
			String[] array = strCPU.split(":");
			// The loop leaves the last split element. A line with no colon is therefore returned
			// whole, after stripping.
			cpuAddress = strCPU;
			for (int i = 0; i < array.length; i++) {
				cpuAddress = array[i];
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}

		return cpuAddress;
	}

	/**
	 * Inserts one row per event with the day start in day_time and the actual second in enter_time
	 * or exit_time. The other time column is left unset, so an enter and its matching exit are
	 * separate rows. Returns false when the directory is unavailable or the insert fails.
	 */
	public static boolean markGameAction(Context ctx,String apkName, boolean enter) {
		if (dirExist()) {
			Log.e(TAG, "markGameAction....apkPackage = " + apkName
					+ "; isActionEnter = " + enter);
			try{
				long currTime = System.currentTimeMillis() / 1000;
				long currDay = fixTime(currTime);
				String cpuSerial = getCpuSerial(ctx);
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("user_device_id", cpuSerial);
				values.put("apk_package", apkName);
				values.put("day_time", currDay);
				if (enter) {
					values.put("enter_time", currTime);
				} else {
					values.put("exit_time", currTime);
				}

				if (db.insertValues("game_action_table", values)) {
					Log.e(TAG, "markGameAction...insertValues success...user_device_id["+ cpuSerial + "]  apk_package[" + apkName+ "]  isActionEnter[**** " + enter+ " ****]  day_time[" + currDay + "]  currTime["+ currTime + "]");
					return true;
				} else {
					Log.e(TAG, "markGameAction...insertValues failed!!!!!!!!");
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "markGameAction...SQLException err");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "markGameAction...Exception err");
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reads the row with the highest _id for the package and key, and returns its value trimmed.
	 * Null, empty or missing values return "", so callers cannot tell "unset" from "set to empty".
	 */
	public static String getDataValue(Context ctx, String apkName, String key) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("data_table", "where apk_name = '" + sqlEscape(apkName)
							+ "' and key='" + sqlEscape(key) + "' order by _id desc");
			if (cursor != null && cursor.moveToFirst()) {
				String dataValue = cursor.getString(cursor.getColumnIndex("value"));
				if (dataValue != null && !dataValue.equals("")) {
					return dataValue.trim();
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "getDataValue...SQLException err");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return "";
	}

	/**
	 * Choosing between update and insert depends on isDataExist. The update rewrites every row
	 * with this package and key, so older duplicates all take the new value. Failures are only
	 * logged.
	 */
	public static void insertOrUpdateValues(Context ctx, String apkName, String key, String value) {
		try {
			if (isDataExist(ctx, apkName, key)) {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("value", value);
				if (db.updateValues("data_table", values, "apk_name = '" + sqlEscape(apkName) + "' and key='" + sqlEscape(key) + "';")) {
					Log.e(TAG, "insertOrUpdateValues updateValues success");
				} else {
					Log.e(TAG, "insertOrUpdateValues updateValues failed");
				}
			} else {
				DBHelper db = new DBHelper(ctx);
				ContentValues values = new ContentValues();
				values.put("apk_name", apkName);
				values.put("key", key);
				values.put("value", value);
				if (db.insertValues("data_table", values)) {
					Log.e(TAG, "insertOrUpdateValues insertValues success");
				} else {
					Log.e(TAG, "insertOrUpdateValues insertValues failed");
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "insertOrUpdateValues...SQLException err");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "insertOrUpdateValues...Exception err");
			e.printStackTrace();
		}
	}

	public static boolean isDataExist(Context ctx, String apkName, String key) {
		DBHelper db = new DBHelper(ctx);
		Cursor cursor = null;
		try {
			cursor = db.getCursor("data_table", "where apk_name = '" + sqlEscape(apkName)
							+ "' and key='" + sqlEscape(key) + "' order by _id desc");
			if (cursor != null && cursor.moveToFirst()) {
				return true;// data exist
			}
		} catch (SQLException e) {
			Log.e(TAG, "isDataExist...SQLException err");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	/**
	 * Combines the external storage root from getSDPath with MAIN_PATH_NAME. Every folder and file
	 * path in this class is built on this value.
	 */
	public static String getDataDir() {
		return getSDPath() + MAIN_PATH_NAME;
	}

	/**
	 * A null or empty name checks the data directory itself; any other name is checked as a
	 * subdirectory of it. Missing directories are created with mkdirs. Returns true when the
	 * directory already existed or was just created, and false when mkdirs fails or throws.
	 */
	public static boolean dirExist(String dirName) {
		File file = null;
		if (dirName == null || dirName.equals("")) {
			file = new File(getDataDir());
		} else {
			file = new File(getDataDir() + File.separator + dirName);
		}
		boolean ret = true;
		if (!file.exists()) {
			Log.e(TAG, "dir not exist! will created!");
			try {
				ret = file.mkdirs();
			} catch (Exception e) {
				Log.e(TAG, "created getSDPath err!");
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	public static boolean dirExist() {
		return dirExist(null);
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, and null otherwise.
	 */
	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		String dir = null;
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			Log.e(TAG, "getSDPath ...sdDir.toString=" + sdDir.toString());
			dir = sdDir.toString();
		}
		return dir;
	}
}
