/*
 * Robolectric tests for the data that AppActivity and DataManager keep in DBHelper's tables. They
 * cover the enter and exit rows of a session, one best score per day, key/value data, gold per
 * package and in total, the two music switches, the music folder, and pet progress. Each test
 * builds the activity first and then reads rows back through raw SQL to check what was stored.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private Context ctx;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Building the activity runs its setup. The context is read afterwards, once the
		// application's onCreate has set it.
		Robolectric.buildActivity(AppActivity.class).setup();
		ctx = MyApplication.getAppContext();
	}

	private Cursor rows(String sql) {
		// Opens a new helper on every call, and the caller closes the returned cursor.
		return new DBHelper(ctx).getCursorBySql(sql);
	}

	private static long today() {
		long day = 24 * 60 * 60;
		// Seconds since the epoch, floored to a whole day. For example 1000000 s gives 1000000 /
		// 86400 = 11 days, so 950400.
		return System.currentTimeMillis() / 1000 / day * day;
	}

	@Test
	public void sessionMarksWriteEnterAndExitRows() {
		assertTrue(AppActivity.markActionEnter());
		assertTrue(AppActivity.markActionExit());
		// Enter writes row 0 and exit writes row 1.
		Cursor c = rows("select * from game_action_table order by _id");
		assertEquals(2, c.getCount());
		for (int i = 0; i < 2; i++) {
			c.moveToPosition(i);
			assertEquals(DataManager.getCpuSerial(ctx), c.getString(c.getColumnIndex("user_device_id")));
			assertEquals(AppActivity.APK_NAME, c.getString(c.getColumnIndex("apk_package")));
			assertEquals(today(), c.getLong(c.getColumnIndex("day_time")));
			// Only the exit row has a null enter_time, and only the enter row has a null
			// exit_time.
			assertEquals(i == 1, c.isNull(c.getColumnIndex("enter_time")));
			assertEquals(i == 0, c.isNull(c.getColumnIndex("exit_time")));
		}
		c.close();
	}

	@Test
	public void scoreKeepsTheDaysBestAndRefusesNegative() {
		assertTrue(AppActivity.updateRecordScore(50));
		assertTrue(AppActivity.updateRecordScore(30));
		assertTrue(AppActivity.updateRecordScore(50));
		// The scores 50, 30 and 50 are all accepted, but a lower or equal score leaves 50 stored,
		// and -1 is refused.
		assertFalse(AppActivity.updateRecordScore(-1));
		assertEquals(50f, DataManager.getLastRecordScore(ctx, AppActivity.APK_NAME), 0);
		assertTrue(AppActivity.updateRecordScore(70.5f));

		Cursor c = rows("select * from game_record_table");
		// All four writes fall on the same day, so they share one row, now holding 70.5.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(70.5f, c.getFloat(c.getColumnIndex("game_score")), 0);
		assertEquals(today(), c.getLong(c.getColumnIndex("game_time")));
		assertEquals(AppActivity.APK_TYPE, c.getInt(c.getColumnIndex("apk_type")));
		assertEquals(AppActivity.APK_TYPE_2, c.getInt(c.getColumnIndex("apk_type_2")));
		c.close();
	}

	@Test
	public void keyValueDataIsUpdatedInOneRowAndTrimmed() {
		// A key with no row reads as "". The second write updates the same row and the value comes
		// back with its spaces trimmed.
		assertEquals("", AppActivity.getData("level"));
		AppActivity.setData("level", "3");
		AppActivity.setData("level", " 4 ");
		assertEquals("4", AppActivity.getData("level"));
		Cursor c = rows("select * from data_table");
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void goldGoesToThePackageAndTheTotal() {
		assertEquals(0, AppActivity.getGold());
		AppActivity.setGold(30);
		AppActivity.setGold(-5);
		// 30 plus -5 leaves 25 for this package, and the total matches because no other package
		// has gold yet.
		assertEquals(25, AppActivity.getGold());
		assertEquals(25, AppActivity.getSumGold());
		assertTrue(DataManager.updateGold(ctx, "other.game", 10));
		assertEquals(25, AppActivity.getGold());
		// Another package's 10 raises only the total, from 25 to 35.
		assertEquals(35, AppActivity.getSumGold());
		assertEquals(70, DataManager.getGoldValue(ctx));
		AppActivity.setGold(-30);
		AppActivity.setGold(10);
		// 25 - 30 + 10 = 5, so the package value is not held at zero along the way.
		assertEquals(5, AppActivity.getGold());
	}

	@Test
	public void eachMusicSettingTurnsOffAndOnAlone() {
		// With no row yet, both switches read as on.
		assertTrue(AppActivity.getMainIsPlayEffectEnable());
		assertTrue(AppActivity.getMainIsPlayBackgroundMusicEnable());
		AppActivity.setMainIsPlayEffectEnable(false);
		assertFalse(AppActivity.getMainIsPlayEffectEnable());
		assertTrue(AppActivity.getMainIsPlayBackgroundMusicEnable());
		AppActivity.setMainIsPlayBackgroundMusicEnable(false);
		AppActivity.setMainIsPlayEffectEnable(true);
		assertTrue(AppActivity.getMainIsPlayEffectEnable());
		assertFalse(AppActivity.getMainIsPlayBackgroundMusicEnable());
		Cursor c = rows("select * from effect_table");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The stored ints are the reverse of the switches: background off is stored as 1 and
		// effect on as 0.
		assertEquals(1, c.getInt(c.getColumnIndex("background_music")));
		assertEquals(0, c.getInt(c.getColumnIndex("effect_music")));
		c.close();
	}

	@Test
	public void musicDirIsMadeInTheDataFolder() {
		DataManager.createMusicDir("some.game");
		// The music folder is hidden (".Music") and is named after the package inside the data
		// directory.
		String dir = DataManager.getDataDir() + File.separator + ".Music" + File.separator + "some.game";
		assertTrue(new File(dir).isDirectory());
		assertEquals(dir + File.separator + "a.mp3", DataManager.getMusicPath("some.game", "a.mp3"));
	}

	private void insertPet(int isGameCount, int level, int exp) {
		ContentValues values = new ContentValues();
		values.put("isGameCount", isGameCount);
		values.put("level", level);
		values.put("exp", exp);
		// In an empty table these rows get _id 1 and then 2.
		assertTrue(new DBHelper(ctx).insertValues("mypet_table", values));
	}

	@Test
	public void petProgressDefaultsThenAddsExp() {
		assertFalse(DataManager.isMyPetExist(ctx));
		// With no pet rows, the reads give 0 gaming, level 1 and exp 0, and the update writes
		// nothing.
		assertEquals(0, DataManager.selectMyPetIsGaming(ctx));
		assertEquals(1, DataManager.selectMyPetLevelById(ctx, 1));
		assertEquals(0, DataManager.selectMyPetExpById(ctx, 1));
		DataManager.updateMyPetByExp(ctx, 5, 2, 1);
		assertFalse(DataManager.isMyPetExist(ctx));

		insertPet(0, 1, 0);
		insertPet(2, 1, 10);
		assertTrue(DataManager.isMyPetExist(ctx));
		// This reads 2, which is the isGameCount of the second row.
		assertEquals(2, DataManager.selectMyPetIsGaming(ctx));
		// Adds 5 exp to row 2 (10 becomes 15) and sets its level to 3. Row 1 keeps 0 exp.
		DataManager.updateMyPetByExp(ctx, 5, 3, 2);
		assertEquals(15, DataManager.selectMyPetExpById(ctx, 2));
		assertEquals(3, DataManager.selectMyPetLevelById(ctx, 2));
		assertEquals(0, DataManager.selectMyPetExpById(ctx, 1));
	}
}
