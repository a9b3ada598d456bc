package org.cocos2dx.cpp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class Utils {

	public static final String TAG = "----Utils----";

	// Served by the device's licence authority, the system app that DataManager.startASetOfActivity starts.
	public static final Uri AUTHORIZE_URI = Uri.parse("content://com.worldchip.bbp.ect.authorize/authorize");

	/**
	 * The int in the first column of the authority's first row for appName; 0, which blocks the
	 * game, when there is no provider, no row, or an error.
	 */
	public static int validateToAuthorize(Context ctx, String appName) {
		Cursor cursor = null;
		try {
			// The name is passed as a selection argument, so it needs no quoting.
			cursor = ctx.getContentResolver().query(AUTHORIZE_URI, null, "apk_name = ?", new String[] { appName }, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read; further rows for the same name are ignored.
				return cursor.getInt(0);
			}
			Log.e(TAG, "validateToAuthorize...no answer for " + appName);
		} catch (Exception e) {
			Log.e(TAG, "validateToAuthorize...Exception err");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}
}
