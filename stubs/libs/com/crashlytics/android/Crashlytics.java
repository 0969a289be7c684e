/*
 * Plain stand-in for the crash-reporting SDK: the calls the app makes, doing nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	private static final Crashlytics INSTANCE = new Crashlytics();

	public static Crashlytics getInstance() {
		return INSTANCE;
	}

	public static void start(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}
