/*
 * Reads two tracker values, a session id prefix and a session timeout, straight from the app's
 * default shared preferences on every call, with no caching; each getter returns null until its
 * key has been stored.
 */
package com.mimeza.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The tracker's settings, kept in the default preferences; null where none is set.
 */
public class TrackerSettings {

	public static String getSessionIdPrefix(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("sessionIdPrefix", null);
	}

	/** Session timeout in seconds, as Session.parseResult stores it. */
	public static String getSessionTimeout(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("utimeout", null);
	}
}
