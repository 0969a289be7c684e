/*
 * Checks the three booking lists opened from the home menu against bookings put straight into the
 * shared server store. These are current bookings, booking history and the cancel list. The tests
 * cover the rows shown, cancelling from a row, opening a booking's detail, pickup times, and the
 * no-data toast for an empty list or no saved user.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easy.parse.soap.NewsDetail;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.cancelbooking.CancelBookingHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.Callable;

import app.melvovio.AddNowActivity;
import app.melvovio.ExistingUserActivity;

import stubs.Store;

public class BookingListsTest extends AppTest {

	/**
	 * All fields but the point are fixed, so rows from this helper differ only by booking id.
	 */
	private Store.Booking booking(Store.User user, double lat, double lng) {
		return server.store.book(user.mobile, "1", "Asha Rao", "Lodhi Road, New Delhi", "2026-12-20T09:05:00", lat, lng, "");
	}

	@Test
	public void currentBookingsListOpensAndCancels() throws Exception {
		Store.User user = registeredUser("secret1");
		Store.Booking first = booking(user, 28.5910, 77.2270);
		// The second booking is at 0,0, away from the home's point.
		Store.Booking second = booking(user, 0, 0);
		AddNowActivity current = openMenu(home(user, 28.5910, 77.2270), "Current bookings", AddNowActivity.class);
		ListView list = (ListView) current.findViewById(android.R.id.list);
		ListAdapter rows = waitForRows(list, 2);
		assertEquals("Booking Id: " + first.id, rowText(rows, 0, R.id.tvBooking1));
		// A current booking's bill section is hidden.
		assertEquals(View.GONE, rows.getView(0, null, null).findViewById(R.id.llBill).getVisibility());

		// Row 1's own cancel view is clicked, not the row; confirmCancel then accepts the dialog
		// it opens.
		rows.getView(1, null, list).findViewById(R.id.textView_cancel).performClick();
		assertEquals("Booking " + second.id + " has been cancelled", confirmCancel());
		// The list reloads to one row, and the store's booking is marked Cancelled.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cancelled", second.status);

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(current).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.id, detail.getStringExtra("bookingid"));
		// The driver name comes from the driver the store has for the booking's cab.
		assertEquals(server.store.driversByCab.get(first.cab.name).name, detail.getStringExtra("drivername"));
		NewsDetail screen = start(NewsDetail.class, detail);
		// Shown for an open booking; the history test expects it INVISIBLE for a cancelled one.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView12).getVisibility());
	}

	@Test
	public void everyBookingIsListedHoweverMany() throws Exception {
		// More bookings than a booking row has columns
		Store.User user = registeredUser("secret1");
		// Twelve bookings, all at 0,0; both the current list and the cancel list must show all
		// twelve rows.
		for (int i = 0; i < 12; i++) {
			booking(user, 0, 0);
		}
		GoogleMapsActivity home = home(user, 28.5910, 77.2270);

		AddNowActivity current = openMenu(home, "Current bookings", AddNowActivity.class);
		waitForRows((ListView) current.findViewById(android.R.id.list), 12);
		CancelBookingHistory active = openMenu(home, "Cancel a booking", CancelBookingHistory.class);
		waitForRows((ListView) active.findViewById(R.id.recyclerList), 12);
	}

	@Test
	public void historyListsEveryBookingAndOpensOne() throws Exception {
		Store.User user = registeredUser("secret1");
		Store.Booking cancelled = booking(user, 0, 0);
		// The status is changed on the store's object before the app loads the history, which then
		// lists the booking like any other.
		cancelled.status = "Cancelled";
		booking(user, 0, 0);
		ExistingUserActivity history = openMenu(home(user, 28.5910, 77.2270), "Booking history", ExistingUserActivity.class);
		ListView list = (ListView) history.findViewById(android.R.id.list);
		ListAdapter rows = waitForRows(list, 2);
		// Only the date prefix is checked: the history's time depends on the JVM's time zone, as
		// the expected value in aNoonPickupIsShownAtNoon shows.
		assertTrue(rowText(rows, 0, R.id.tvPickUpDate1).contains("2026, Dec 20 "));

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(cancelled.id, detail.getStringExtra("bookingid"));
		// The booking's status travels as the message extra.
		assertEquals("Cancelled", detail.getStringExtra("message"));
		NewsDetail screen = start(NewsDetail.class, detail);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageView12).getVisibility());
	}

	@Test
	public void cancelFromTheActiveBookingsList() throws Exception {
		Store.User user = registeredUser("secret1");
		Store.Booking booking = booking(user, 0, 0);
		CancelBookingHistory active = openMenu(home(user, 28.5910, 77.2270), "Cancel a booking", CancelBookingHistory.class);
		ListView list = (ListView) active.findViewById(R.id.recyclerList);
		ListAdapter rows = waitForRows(list, 1);
		assertEquals("Booking ID : " + booking.id, rowText(rows, 0, R.id.txttitle));
		// This list shows the stored time as given, in 12-hour form with AM.
		assertEquals("Pick Up Date : 2026, Dec 20 9:05 AM", rowText(rows, 0, R.id.txt_date));

		// Here the row's own click opens the cancel dialog, unlike the current list's cancel view.
		shadowOf(list).performItemClick(0);
		assertEquals("Booking " + booking.id + " has been cancelled", confirmCancel());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Cancelled", booking.status);
	}

	@Test
	public void aNoonPickupIsShownAtNoon() throws Exception {
		Store.User user = registeredUser("secret1");
		server.store.book(user.mobile, "1", "Asha Rao", "Lodhi Road, New Delhi", "2026-12-20T12:30:00", 0, 0, "");
		GoogleMapsActivity home = home(user, 28.5910, 77.2270);
		CancelBookingHistory active = openMenu(home, "Cancel a booking", CancelBookingHistory.class);
		assertEquals("Pick Up Date : 2026, Dec 20 12:30 PM", rowText(waitForRows((ListView) active.findViewById(R.id.recyclerList), 1), 0, R.id.txt_date));
		ExistingUserActivity history = openMenu(home, "Booking history", ExistingUserActivity.class);
		// The history treats the pickup as the instant 07:00 UTC and shows it in the JVM's zone,
		// so the expected text follows the machine. Five and a half hours ahead of UTC it reads
		// 12:30 PM; in UTC it reads 07:00 AM.
		assertEquals("Pick Up Date/Time: " + new SimpleDateFormat("yyyy, MMM dd hh:mm aa").format(new Date(Instant.parse("2026-12-20T07:00:00Z").toEpochMilli())),
				rowText(waitForRows((ListView) history.findViewById(android.R.id.list), 1), 0, R.id.tvPickUpDate1));
	}

	@Test
	public void listsOpenedWithNoSavedUserSayThereIsNothing() throws Exception {
		// Started directly, with no intent and no user saved by signedIn.
		start(AddNowActivity.class, null);
		assertEquals("No Data Found!", waitForToast());
		// Reset between the two, so the second wait sees the second screen's toast.
		ShadowToast.reset();
		start(ExistingUserActivity.class, null);
		assertEquals("No Data Found!", waitForToast());
	}

	@Test
	public void emptyListsSayThereIsNothing() throws Exception {
		// A signed-in user with no bookings: each list, opened from the same home, shows the
		// toast.
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.5910, 77.2270);
		openMenu(home, "Current bookings", AddNowActivity.class);
		assertEquals("No Data Found!", waitForToast());
		ShadowToast.reset();
		openMenu(home, "Booking history", ExistingUserActivity.class);
		assertEquals("No Data Found!", waitForToast());
		ShadowToast.reset();
		openMenu(home, "Cancel a booking", CancelBookingHistory.class);
		assertEquals("No Data Found!", waitForToast());
	}
}
