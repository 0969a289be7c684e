/*
 * Base of the Robolectric app tests. Each test class gets one booking server. Before each test the
 * device has GPS on and the app's static booking, address and sign-in state is cleared; after it,
 * queued AsyncTasks are drained. Helpers register users, save them as signed in, open the home
 * through the splash, and drive menus, buttons, lists and dialogs. Waiting is done by polling:
 * waitFor runs the main looper, checks a condition and sleeps briefly, so results posted from
 * background threads reach the screens.
 */
package com.fenlavik.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortenor.activity.GoogleMapsActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.BookingServer;
import stubs.Store;

/**
 * What the tests share: the booking-service stand-in, a phone with GPS on, and waiting for the
 * app's background work.
 */
@RunWith(RobolectricTestRunner.class)
// The JVM's own TLS, for the payment service's https: Conscrypt's provider breaks its EC set-up.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

	/**
	 * Shared by every test of a class, so users and bookings from earlier tests stay in its store;
	 * tests keep apart by using distinct mobiles and e-mails.
	 */
	protected static BookingServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BookingServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected Application app;

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Each test is a new start of the app: the booking in hand is not carried over.
		com.tortenor.constant.util.Constant.Bookingdetail.clear();
		com.fenlavik.parsing.Constant.address.clear();
		SignUp.signupflag = 0;
		LoginSecond.loginflag = 0;
	}

	/** Lets the test's background work end before the next test begins. */
	@After
	public void drain() throws Exception {
		waitForAsyncTasks();
	}

	protected LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Gives the device a GPS fix. */
	protected void locate(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
	}

	/**
	 * Static, so numbers keep rising across test classes in one JVM: the first user gets
	 * 9800000001, the next 9800000002.
	 */
	private static long nextMobile = 9800000001L;

	/** A user the server knows, with a mobile number of its own. */
	protected Store.User registeredUser(String password) {
		return server.store.register("Asha", "Rao", String.valueOf(nextMobile++), "asha@mail.example", password);
	}

	/** Saves the user as a login does. */
	protected void signedIn(Store.User user) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userdetails",
				user.firstName + " " + user.lastName + "\n" + user.mobile + "\n" + user.email + "\n" + user.id).commit();
	}

	/** The home as the splash opens it for the signed-in user at this point. */
	protected GoogleMapsActivity home(Store.User user, double lat, double lng) throws Exception {
		signedIn(user);
		locate(lat, lng);
		// The user is saved and the fix given before the splash is built. The home is then started
		// from the intent the splash starts, not built directly.
		return start(GoogleMapsActivity.class, waitForStart(start(CorSplashAnimation.class, null)));
	}

	/**
	 * Gives each call of appUser its own wallet e-mail: rider1, then rider2, and so on.
	 */
	private static int nextWallet = 1;
	protected Store.User user;

	/** The app's user, signed in as the home has it, and an e-mail no wallet has yet. */
	protected String appUser() throws Exception {
		user = registeredUser("secret1");
		home(user, 28.6320, 77.2180);
		return "rider" + (nextWallet++) + "@mail.example";
	}

	/** A wallet the app is signed in to, holding this much. */
	protected Store.Wallet signedInWallet(double balance) throws Exception {
		// The e-mail from appUser has no wallet yet, so the store opens a fresh one. The token is
		// then saved under StoredValues and the e-mail under the default preferences, as signedIn
		// does for the user.
		Store.Wallet wallet = server.store.openWallet(appUser(), "walletpw", user.mobile);
		wallet.balance = balance;
		wallet.token = "token-" + wallet.email;
		app.getSharedPreferences("StoredValues", Context.MODE_PRIVATE).edit().putString("access_token", wallet.token).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wallet_user", wallet.email).commit();
		return wallet;
	}

	/** Picks the home menu's entry and returns the screen it opens. */
	protected static <T extends Activity> T openMenu(GoogleMapsActivity home, String entry, Class<T> screen) {
		ListView menu = (ListView) home.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			// Entries are compared with equals, so the adapter's items must equal the entry text
			// exactly.
			if (menu.getItemAtPosition(i).equals(entry)) {
				shadowOf(menu).performItemClick(i);
				// The intent the click started builds the returned screen; if the click starts
				// nothing, the screen is built with a null intent.
				return start(screen, shadowOf(home).getNextStartedActivity());
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** The text the screen's view shows. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text a view of the list's row shows. */
	protected static String rowText(ListAdapter rows, int position, int id) {
		// Each call inflates a fresh row, since no view to reuse and no parent are given.
		return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** Waits until the list shows this many rows. */
	protected static ListAdapter waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list.getAdapter();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main thread, including AsyncTask results, before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// fail throws, which ends the loop. The deadline is checked after the condition, so a
			// condition that already holds never times out.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The short sleep lets background threads and the server make progress between rounds.
			Thread.sleep(10);
		}
	}

	/** Waits for the activity to start another one, and returns that intent. */
	protected static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the shadow's queue, so it is kept
				// here rather than read again.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits until the AsyncTasks started so far have run and handed on their results. */
	protected static void waitForAsyncTasks() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in order, so this marker runs only after every
		// task queued before it has finished its background work.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.getCount() == 0;
			}
		});
		// A last idle delivers the onPostExecute calls those tasks posted. Tasks run on other
		// executors are not waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the button that shows this text. */
	protected static void press(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
		// the loop keeps only a Button whose text equals it exactly; the first such button is
		// clicked.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		fail("no button " + text);
	}

	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	protected static String waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// The latest toast may be older than the action being checked, so callers reset
		// ShadowToast before the action, as confirmCancel does.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the list's one saved card, gives its CVV and has the bank accept the payment. */
	protected static void payWithTheSavedCard(ListView options) throws Exception {
		waitForRows(options, 1);
		shadowOf(options).performItemClick(0);
		// The click's tasks must finish first, so that the latest dialog read next is the one the
		// click led to.
		waitForAsyncTasks();
		Dialog cvv = ShadowDialog.getLatestDialog();
		((EditText) cvv.findViewById(R.id.cvvText)).setText("123");
		cvv.findViewById(R.id.payButton).performClick();
		server.store.bankAccepts = true;
	}

	/** Confirms the dialog the row's cancel opened and waits for the server's answer. */
	protected static String confirmCancel() throws Exception {
		// Cleared first, so that waitForToast returns this cancel's toast and not an earlier one.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return waitForToast();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
