/*
 * Plain stand-in for the analytics SDK: the calls the app makes, doing nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}
}
