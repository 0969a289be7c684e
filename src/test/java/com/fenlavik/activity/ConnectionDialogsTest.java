/*
 * Checks that losing the network or GPS while the home map activity is in front starts a dialog
 * activity over it, and that restoring the service finishes that dialog. It also checks that no
 * dialog starts once another screen has been opened from the menu. Each test changes the state on
 * a Robolectric shadow, then broadcasts the matching system action so the activities' receivers
 * react.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tortenor.activity.GPSDialougeActivity;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.InternetDialogActivity;
import com.tortenor.activity.UserData;

import org.junit.Test;

public class ConnectionDialogsTest extends AppTest {

	/**
	 * Sends the action as a plain broadcast, then idles the main looper. Receivers run on the main
	 * thread, so without the idle they would not have run before the next assertion reads the
	 * started activities.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noInternetDialogOverTheHomeUntilTheNetworkIsBack() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network object can be put back in the second half of the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(InternetDialogActivity.class.getName(), shown.getComponent().getClassName());
		// The dialog is started as its own activity from the captured intent, so it is alive to
		// react to the second broadcast.
		InternetDialogActivity dialog = start(InternetDialogActivity.class, shown);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void gpsDialogOverTheHomeUntilGpsIsOn() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);

		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		broadcast(LocationManager.PROVIDERS_CHANGED_ACTION);
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(GPSDialougeActivity.class.getName(), shown.getComponent().getClassName());
		GPSDialougeActivity dialog = start(GPSDialougeActivity.class, shown);

		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		broadcast(LocationManager.PROVIDERS_CHANGED_ACTION);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void noDialogOverAnotherScreen() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);
		openMenu(home, "My profile", UserData.class);

		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		broadcast(LocationManager.PROVIDERS_CHANGED_ACTION);

		// Null means the home started nothing after the profile screen, so the GPS broadcast was
		// ignored while another screen was open.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
