/*
 * Plain stand-in for the device's Play services location: how often updates are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Ignored here, unlike the real request; updates always come from GPS.
	 */
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
