/*
 * Takes a single snapshot when constructed: the GPS provider's last fix, or the network provider's
 * if GPS has none. A missing location permission throws SecurityException, which is swallowed and
 * leaves no fix, so both getters return 0, the same as a real position at 0,0.
 */
package com.tortenor.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, from GPS or else the network; 0 when there is none. */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
		}
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
