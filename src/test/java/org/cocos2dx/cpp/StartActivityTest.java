/*
 * Robolectric tests for StartActivity when no licence is granted. Launching it must start no other
 * activity and must show a dialog that cannot be cancelled by touching outside it. Either its
 * positive button or the back key must then finish the activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private StartActivity launch() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// No provider answers the authorize query here, so launching must not go on to start the
		// game.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return activity;
	}

	@Test
	public void unlicensedLaunchShowsDialogAndItsButtonFinishes() {
		StartActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Prints the dialog text and button label into the test output for reading.
		System.out.println("StartActivity shows: " + shadowOf(dialog).getMessage() + " ["
				+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
		// The message prefix and button label are compared exactly as stored.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("本游戏未经授权！"));
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the finish posted by the click run before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyOnDialogFinishes() {
		StartActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Back on the dialog must both dismiss it and finish the activity.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
