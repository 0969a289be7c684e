/*
 * Writes tracker messages to the Android log under one tag.
 */
package com.mimeza.util;

import android.util.Log;

/**
 * The tracker's log: level 0 debug, 1 info, 2 warning, 3 error.
 */
public class Logger {

	private static final String TAG = "MimezaTracker";

	public static void log(int level, String msg) {
		// Log.DEBUG is 3, so levels 0 to 3 map to DEBUG through ERROR; other levels are clamped,
		// and a null message is logged as "null".
		Log.println(Log.DEBUG + Math.min(Math.max(level, 0), 3), TAG, String.valueOf(msg));
	}
}
