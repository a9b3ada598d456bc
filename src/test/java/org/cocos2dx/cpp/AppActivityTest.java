/*
 * Robolectric tests for AppActivity. They check that its content is a GL surface view kept in
 * full-screen immersive mode across focus changes, and that close-system-dialogs broadcasts with
 * reasons other than the home key leave it running. They also check the screenshot folder it
 * creates and the intents its static helpers use to start the album, lock and gold apps. Each test
 * builds a fresh resumed activity in setUp.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * The full set of system UI flags the game view must carry while it has focus.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private AppActivity activity;
	private ShadowApplication application;

	@Before
	public void setUp() {
		// This is set before the activity is built, so the activity's setup sees mounted external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		application = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void gameScreenIsImmersiveGlViewAndIgnoresOtherDialogReasons() {
		// The first child of the content frame is the view that onCreateView returned.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		assertEquals(IMMERSIVE, view.getSystemUiVisibility());

		// Losing focus must leave the cleared flags alone. Regaining focus must put back all of
		// IMMERSIVE.
		view.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(false);
		assertEquals(0, view.getSystemUiVisibility());
		activity.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, view.getSystemUiVisibility());

		// "homekey" would end the JVM through System.exit: only other reasons are sent.
		Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Exactly one receiver listens for this action, so the broadcasts below reach the
		// activity's receiver.
		assertEquals(1, application.getReceiversForIntent(close).size());
		activity.sendBroadcast(close);
		activity.sendBroadcast(new Intent(close).putExtra("reason", "recentapps"));
		// Runs the queued broadcast deliveries before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void screenShotDirIsMadeAndOpenedInAlbum() {
		String path = AppActivity.createScreenShotDir();
		String dir = DataManager.getDataDir() + File.separator + "ScreenShot" + File.separator + AppActivity.APK_NAME;
		// The returned path ends in a separator, while the album's files_path extra below does
		// not.
		assertEquals(dir + File.separator, path);
		assertTrue(new File(dir).isDirectory());

		AppActivity.openScreenShotDir();
		Intent intent = application.getNextStartedActivity();
		assertEquals(new ComponentName("com.worldchip.bbpaw.album",
				"com.worldchip.bbpaw.album.activity.PhotosListActivity"), intent.getComponent());
		assertEquals(dir, intent.getStringExtra("files_path"));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void otherAppsAreStarted() {
		AppActivity.startASetOfActivity();
		// getNextStartedActivity takes started intents in order, so the lock screen comes out
		// before the gold game.
		Intent lock = application.getNextStartedActivity();
		assertEquals(new ComponentName("com.worldchip.bbp.ect",
				"com.worldchip.bbp.ect.activity.PassLockActivity"), lock.getComponent());
		assertTrue(lock.getBooleanExtra("setup", false));

		AppActivity.startGoldGameActivity();
		assertEquals(new ComponentName("com.worldchip.bbpaw.gold.bbbuckstime", "org.cocos2dx.cpp.AppActivity"),
				application.getNextStartedActivity().getComponent());
	}
}
