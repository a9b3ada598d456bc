/*
 * Stores the application context in a static field when the process starts, so static code can
 * reach a Context.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	private static Context sAppContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Context getAppContext() {
		return sAppContext;
	}
}
