/*
 * Supplies the tracker's session timeout: a fixed 1800 seconds, thirty minutes.
 */
package com.mimeza.util;

import android.content.Context;

public class TrackerDefaults {

	/** Seconds a session lasts when the tracker's settings give no timeout. */
	public static int getSessionTimeout(Context context) {
		return 30 * 60;
	}
}
