/*
 * Robolectric tests of the splash screen's routing. A fresh install goes to the login. A saved
 * user goes to the home with the branch found for the current fix, and without a cached fix waits
 * until a fix arrives. A missing network is reported with a toast, and the splash still goes on to
 * the home.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tortenor.activity.GoogleMapsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void freshInstallGoesFromSplashToLogin() throws Exception {
		// No cached fix either: the splash must not wait for one to send a new user to log in.
		CorSplashAnimation splash = start(CorSplashAnimation.class, null);

		assertEquals(LoginSecond.class.getName(), waitForStart(splash).getComponent().getClassName());
	}

	@Test
	public void savedUserGoesFromSplashToHomeWithNearbyCabs() throws Exception {
		signedIn(registeredUser("secret1"));
		locate(28.6320, 77.2180);

		CorSplashAnimation splash = start(CorSplashAnimation.class, null);
		Intent home = waitForStart(splash);
		// The intent to the home carries the branch for the fix near Connaught Place, and a
		// "Coupon" extra that the assertions also expect to be "1".
		assertEquals("1", home.getStringExtra("branch"));
		assertEquals("1", home.getStringExtra("Coupon"));

		GoogleMapsActivity map = start(GoogleMapsActivity.class, home);
		assertEquals("Connaught Place, New Delhi", GoogleMapsActivity.tempadd);
		assertEquals("1", GoogleMapsActivity.BranchID);
		assertEquals("Connaught Place, New Delhi",
				text(map, R.id.txtAddress));
		// The home shows the count of nearby cabs and the minutes to the nearest one.
		assertEquals("4 cabs nearby, the nearest 1 mins away",
				text(map, R.id.txtCabs));
	}

	@Test
	public void savedUserWithoutCachedFixWaitsForOne() throws Exception {
		signedIn(registeredUser("secret1"));

		CorSplashAnimation splash = start(CorSplashAnimation.class, null);
		// Idling the looper lets the splash post its waiting toast; without a fix it starts
		// nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please wait while we get your location", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// A fix at these coordinates, once it arrives, releases the splash with branch "2".
		locate(19.0600, 72.8300);
		assertEquals("2", waitForStart(splash).getStringExtra("branch"));
	}

	@Test
	public void noNetworkIsToldAndTheSplashGoesOn() throws Exception {
		signedIn(registeredUser("secret1"));
		locate(28.6320, 77.2180);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		CorSplashAnimation splash = start(CorSplashAnimation.class, null);
		assertEquals("No Internet Connection !!!", ShadowToast.getTextOfLatestToast());
		assertEquals(GoogleMapsActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
	}
}
