/*
 * Plain stand-in for the device's Play services location: the fused provider hands on to
 * android.location.LocationManager (GPS, then network).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		public Location getLastLocation(GoogleApiClient client) {
			LocationManager manager = manager(client);
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location
					: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			// Only the GPS provider and the request's interval are used, with no minimum distance;
			// the real fused provider also draws on network fixes.
			manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
					new android.location.LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							listener.onLocationChanged(location);
						}
					}, Looper.getMainLooper());
		}

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}
}
