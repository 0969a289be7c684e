/*
 * Robolectric tests of the self-drive booking screen opened from the home menu. They cover its
 * cities and sub-locations loaded from the server, the date and time pickers, the search intent it
 * sends to the results screen, the car rows' price text, the booking history with cancellation,
 * and the slide menu and navigation buttons. selfDrive registers a user, opens the screen and
 * waits for the cities. pickDate and pickTime drive the framework dialogs and then idle the main
 * looper, so each field holds its value before the next step.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenlavik.adapter.Adapter;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.NewsParserTwo;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Store;

public class SelfDriveTest extends AppTest {

	/**
	 * Set by selfDrive, so tests can compare screens and menu intents with the user it registered.
	 */
	private Store.User user;

	/** The self-drive screen from the home's menu, with its cities loaded. */
	private MylesCarBookActivity selfDrive() throws Exception {
		user = registeredUser("secret1");
		final MylesCarBookActivity screen = openMenu(home(user, 28.6320, 77.2180), "Self drive",
				MylesCarBookActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The cities arrive from the server after the screen starts, so booking waits
				// until the city spinner holds its four entries.
				return ((Spinner) screen.findViewById(R.id.spinner1)).getCount() == 4;
			}
		});
		return screen;
	}

	private static void pickDate(MylesCarBookActivity screen, int field, int day) {
		screen.findViewById(field).performClick();
		// The dialog is the latest one shown after the field's click; idling the main looper
		// afterwards lets the date listener fill the field before the next step.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, Calendar.DECEMBER, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pickTime(MylesCarBookActivity screen, int field, int hour) {
		screen.findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The hour the dialog opened with is read before updateTime overwrites it. The minute is
		// always set to 30, so picking 9 gives "0930".
		int shownHour = ((ShadowTimePickerDialog) shadowOf(picker)).getHourOfDay();
		picker.updateTime(hour, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shownHour;
	}

	/** Books with the form as it stands and returns the results screen it opens. */
	private static Intent search(MylesCarBookActivity screen) throws Exception {
		press(screen, "Book now");
		return waitForStart(screen);
	}

	@Test
	public void searchListsTheSubLocationsAndTheCarsWithTheirRates() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		pickDate(screen, R.id.editText1, 20);
		int shownHour = pickTime(screen, R.id.editText2, 9);
		// The time picker opens at the current hour of day.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), shownHour);
		((Spinner) screen.findViewById(R.id.spinner2)).setSelection(2);

		Intent found = search(screen);
		assertEquals("1", found.getStringExtra("CityId"));
		assertEquals("2026-12-20", found.getStringExtra("fromDate"));
		assertEquals("0930", found.getStringExtra("PickupTime"));
		// Spinner position 2 sends "3" hours, and position 4 later sends "5", so the hours sent
		// are the position plus one.
		assertEquals("3", found.getStringExtra("numberofhour"));
		final GoogleMapsActivityTest results = start(GoogleMapsActivityTest.class, found);

		Spinner subLocations = (Spinner) results.findViewById(R.id.spinnerSubLocation);
		assertEquals(2, subLocations.getCount());
		assertEquals("Connaught Place", subLocations.getItemAtPosition(0));
		ListAdapter cars = waitForRows((ListView) results.findViewById(R.id.carList), 2);
		assertEquals("Maruti Swift", rowText(cars, 0, R.id.textView4));
		// The second line is the indicated price, which matches the hourly rate of 150 for the 3
		// hours searched: 150 × 3 = 450.
		assertEquals("Rs 150/Hr\nRs 450",
				rowText(cars, 0, R.id.textView6));
	}

	@Test
	public void everySubLocationIsAnEntryOfItsOwn() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		// Both parsers are run on the same sub-location request for city 1 and must each return
		// two separate entries, rather than one entry holding both names.
		for (List<Constant> rows : Arrays.asList(new NewsParser().getData(Constant.temp_url, "CityID=1", Constant.GetSubLocationNameMethod, screen),
				new NewsParserTwo().getData(Constant.temp_url, "CityID=1", Constant.GetSubLocationNameMethod, screen))) {
			assertEquals(2, rows.size());
			assertEquals("Connaught Place", rows.get(0).getSubLocationNames());
			assertTrue(!rows.get(1).getSubLocationNames().equals("Connaught Place"));
		}
	}

	@Test
	public void carRowsShowWholeRupeePricesAndRowsWithoutAModelOrIndicatedPrice() throws Exception {
		// PkgType is static and selects the "/Day" suffix, so it is set before the adapter builds
		// any row.
		GoogleMapsActivityTest.PkgType = "Daily";
		Constant whole = new Constant(), noModel = new Constant();
		whole.setModel("Maruti Swift");
		whole.setPkgRate("1800");
		whole.setIndicatedPrice("3600");
		noModel.setCarCatName("Sedan");
		// "2800.00" is shown as whole rupees, and because this row has no indicated price and no
		// model it gets a single line.
		noModel.setPkgRate("2800.00");
		Adapter rows = new Adapter(selfDrive(), R.layout.row, Arrays.asList(whole, noModel));
		View row = rows.getView(0, null, null);
		assertEquals("Rs 1800/Day\nRs 3600", ((TextView) row.findViewById(R.id.textView6)).getText().toString());
		// Row 1 reuses row 0's view, so the indicated-price line shown for row 0 must not remain.
		assertEquals("Rs 2800/Day", ((TextView) rows.getView(1, row, null).findViewById(R.id.textView6)).getText().toString());
	}

	@Test
	public void bookingBeforeTheCitiesHaveLoadedAsksForTheCity() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);
		// With no active network the cities never load, so the city field stays blank even after a
		// date and a time have been picked.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MylesCarBookActivity screen = openMenu(home, "Self drive", MylesCarBookActivity.class);
		pickDate(screen, R.id.editText1, 20);
		pickTime(screen, R.id.editText2, 9);
		// Clearing earlier toasts, such as one about the network, ensures that only the toast
		// raised by this press is read.
		ShadowToast.reset();
		press(screen, "Book now");
		assertEquals("Field should not be blank", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anHourlySearchKeepsItsHoursAfterDailyDatesWerePicked() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		pickDate(screen, R.id.editText1, 20);
		pickTime(screen, R.id.editText2, 9);
		// radio1 switches the form to the second pair of date and time fields. The search made
		// with them still sends "3" hours, and going back to radio0 with spinner position 4 sends
		// "5".
		screen.findViewById(R.id.radio1).performClick();
		pickDate(screen, R.id.editText3, 23);
		pickTime(screen, R.id.editText4, 18);
		assertEquals("3", search(screen).getStringExtra("numberofhour"));

		screen.findViewById(R.id.radio0).performClick();
		((Spinner) screen.findViewById(R.id.spinner2)).setSelection(4);
		assertEquals("5", search(screen).getStringExtra("numberofhour"));
	}

	@Test
	public void historyOpensABookingThatCanBeCancelled() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		// The booking is created in the store directly, so the history list loads exactly one row
		// for it.
		Store.SelfDriveBooking booking = server.store.bookSelfDrive(user, "102", "Honda City", "2026-12-20", "0930",
				"2026-12-21", "1800", "2800.00");
		ListView menu = (ListView) screen.findViewById(R.id.list_slidermenu);
		shadowOf(menu).performItemClick(2);
		final BookingHistory history = start(BookingHistory.class, shadowOf(screen).getNextStartedActivity());
		final TableLayout table = (TableLayout) history.findViewById(R.id.tableLayout1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getChildCount() == 1;
			}
		});

		table.getChildAt(0).performClick();
		Intent details = shadowOf(history).getNextStartedActivity();
		assertEquals(booking.id, details.getStringExtra("BookingId"));
		final ShowBookingDetails shown = start(ShowBookingDetails.class, details);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) shown.findViewById(R.id.textView2)).getText().length() > 0;
			}
		});
		assertEquals("Cyber City", text(shown, R.id.textView4));
		// The stored date and four-digit time are shown as a month abbreviation, day and year,
		// followed by hh:mm.
		assertEquals("Dec 20, 2026 09:30", text(shown, R.id.textView5));
		assertEquals("Dec 21, 2026 18:00", text(shown, R.id.textView6));

		press(shown, "Cancel booking");
		assertEquals("Your booking has successfully cancelled", confirmCancel());
		assertTrue(booking.cancelled);

		// The list it reopens holds no active booking now
		ShadowToast.reset();
		start(BookingHistory.class, shadowOf(shown).getNextStartedActivity());
		assertEquals("No Active BookingAvailable ", waitForToast());
	}

	@Test
	public void slideMenuProfileCreateBookingAndLogOut() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		// menuOut is static and outlives earlier tests, so it is reset before the two clicks that
		// toggle it open and then closed.
		MylesCarBookActivity.menuOut = false;
		screen.findViewById(R.id.imageView2).performClick();
		assertTrue(MylesCarBookActivity.menuOut);
		screen.findViewById(R.id.imageView2).performClick();
		assertTrue(!MylesCarBookActivity.menuOut);

		ListView menu = (ListView) screen.findViewById(R.id.list_slidermenu);
		shadowOf(menu).performItemClick(0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserData.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getStringExtra("userdata").contains(user.mobile));

		shadowOf(menu).performItemClick(1);
		assertEquals(MylesCarBookActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The log-out entry clears "userdetails", opens the login screen and finishes the booking
		// screen.
		shadowOf(menu).performItemClick(3);
		assertEquals(LoginSecond.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("userdetails", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backOpensTheTabHomeAndCabsOpensTheHome() throws Exception {
		MylesCarBookActivity screen = selfDrive();
		// The fix is set before switching so that the home opened for cabs can resolve its address
		// and load the nearby cabs, which the test waits for.
		locate(19.1136, 72.8697);
		press(screen, "Switch to cabs");
		final GoogleMapsActivity cabs = start(GoogleMapsActivity.class, shadowOf(screen).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(cabs, R.id.txtCabs).contains("cabs nearby");
			}
		});
		assertEquals("Andheri East, Mumbai", text(cabs, R.id.txtAddress));

		press(screen, "Back");
		Intent tabs = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
		// The tab home opens on the "Map" tab, and its second tab is "User".
		TabHost host = start(MainTabActivity.class, tabs).getTabHost();
		assertEquals("Map", host.getCurrentTabTag());
		host.setCurrentTab(1);
		assertEquals("User", host.getCurrentTabTag());
	}
}
