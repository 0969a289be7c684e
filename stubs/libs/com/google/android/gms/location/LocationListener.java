/*
 * Plain stand-in for the device's Play services location: a listener for fused updates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
