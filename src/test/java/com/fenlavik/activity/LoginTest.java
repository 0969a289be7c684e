/*
 * Drives the login screen through the AppTest helpers and checks the outcome. A good login starts
 * the home activity and saves the user's details in the default shared preferences. A wrong
 * password, a failing cab lookup, no network and GPS being off each end with a message and no
 * saved user or started home. logIn returns the intent the screen started, so tests assert on that
 * intent.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import com.tortenor.activity.GoogleMapsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

public class LoginTest extends AppTest {

	/**
	 * Fills both fields, presses the button and returns the activity intent the screen then
	 * starts. Tests that expect no start repeat these steps inline instead.
	 */
	private Intent logIn(String mobile, String password) throws Exception {
		LoginSecond login = start(LoginSecond.class, null);
		type(login, R.id.editText1, mobile);
		type(login, R.id.editText2, password);
		press(login, "Log in");
		return waitForStart(login);
	}

	/**
	 * The saved details are one string with fields separated by newlines. An empty string means
	 * nothing was saved.
	 */
	private String savedUser() {
		return PreferenceManager.getDefaultSharedPreferences(app).getString("userdetails", "");
	}

	@Test
	public void registeredUserLogsInToHome() throws Exception {
		Store.User user = registeredUser("secret1");
		locate(28.6320, 77.2180);

		Intent home = logIn(user.mobile, "secret1");

		assertEquals(GoogleMapsActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(user.mobile, home.getStringExtra("mobile"));
		// The fields are name, mobile, e-mail and user id, in that order, each on its own line.
		assertEquals("Asha Rao\n" + user.mobile + "\nasha@mail.example\n" + user.id, savedUser());
	}

	@Test
	public void loginWithoutLocationFixStillOpensHome() throws Exception {
		// There is no locate call here, so there is no location fix. The home still starts, but
		// without the Loc extra, and the wait dialog must be closed.
		Intent home = logIn(registeredUser("secret1").mobile, "secret1");

		assertEquals(GoogleMapsActivity.class.getName(), home.getComponent().getClassName());
		assertNull(home.getSerializableExtra("Loc"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void secondLoginSavesTheSecondAccount() throws Exception {
		locate(28.6320, 77.2180);
		logIn(registeredUser("secret1").mobile, "secret1");
		Store.User second = registeredUser("secret2");

		logIn(second.mobile, "secret2");

		// Field 1 after splitting on newlines is the mobile number, so the second login replaced
		// the first account's details.
		assertEquals(second.mobile, savedUser().split("\n")[1]);
	}

	@Test
	public void failedCabLookupSaysWhyAndDropsTheWaitDialog() throws Exception {
		// The lookup puts the e-mail into its URL as it is, so one with a space makes it fail.
		Store.User user = server.store.register("Asha", "Rao", "9811100001", "asha rao@mail.example", "secret1");
		locate(28.6320, 77.2180);
		LoginSecond login = start(LoginSecond.class, null);
		type(login, R.id.editText1, user.mobile);
		type(login, R.id.editText2, "secret1");
		press(login, "Log in");

		// The failure's own message reaches the toast. Only the part naming the illegal character
		// is checked.
		assertTrue(waitForToast().contains("Illegal character"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noNetworkSaysSoAndDropsTheWaitDialog() throws Exception {
		Store.User user = registeredUser("secret1");
		// A null active network makes the app see no connection before the login request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginSecond login = start(LoginSecond.class, null);
		type(login, R.id.editText1, user.mobile);
		type(login, R.id.editText2, "secret1");
		press(login, "Log in");
		waitForAsyncTasks();

		assertEquals("No Network Connection !!!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// lastLogin staying null shows the server never recorded a login for this user.
		assertNull(user.lastLogin);
	}

	@Test
	public void wrongPasswordIsRefusedAndFieldsCleared() throws Exception {
		Store.User user = registeredUser("secret1");
		LoginSecond login = start(LoginSecond.class, null);
		type(login, R.id.editText1, user.mobile);
		type(login, R.id.editText2, "wrong");
		press(login, "Log in");

		assertEquals("Please enter a valid mobile no and password !!!", waitForToast());
		// After the refusal both fields are cleared and nothing is saved.
		assertEquals("", ((EditText) login.findViewById(R.id.editText1)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.editText2)).getText().toString());
		assertEquals("", savedUser());
	}

	@Test
	public void gpsOffPromptsForLocationSettings() throws Exception {
		// GPS is turned off before the screen starts, so the prompt is already showing once it
		// opens.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		LoginSecond login = start(LoginSecond.class, null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler is posted to the main looper, so the looper must be idled before
		// the settings intent is started.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
	}
}
