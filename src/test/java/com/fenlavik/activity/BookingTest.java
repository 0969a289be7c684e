/*
 * Drives a booking from the home through the confirmation to the status screen against the shared
 * server. It then checks what the store recorded and what the status, tracking and call screens
 * show. The book helper hands the confirmation's result back to the home, as the phone would, so
 * the home's state after a booking matches a real run. Tests also cover a refused coupon, a
 * declined confirmation, a second booking after a cancel, an ampersand in the guest name, and a
 * status screen opened from bare extras.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tortenor.activity.BookNow;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.ShowDetailsBookLater;
import com.tortenor.activity.TrackMyCar;
import com.tortenor.staticpages.CallUs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import app.melvovio.AddNowActivity;

import stubs.Store;

public class BookingTest extends AppTest {

	/**
	 * Holds the store's monitor while reading, so the size and the get see the same list; with no
	 * bookings it throws.
	 */
	private Store.Booking lastBooking() {
		synchronized (server.store) {
			return server.store.bookings.get(server.store.bookings.size() - 1);
		}
	}

	/** Books from the home with the coupon field left empty and returns the status screen. */
	private static ShowDetailsBookLater book(GoogleMapsActivity home) throws Exception {
		press(home, "Book now");
		// The request intent is kept so its result can be handed back to the home after the
		// confirmation finishes.
		Intent request = shadowOf(home).getNextStartedActivity();
		BookNow confirm = start(BookNow.class, request);
		confirm.findViewById(R.id.dialogButtonOK).performClick();
		// The status screen is started from the confirmation after the OK click, possibly later,
		// so the test waits for it.
		Intent status = waitForStart(confirm);
		// As the phone hands the finished confirmation's result back to the home
		shadowOf(home).receiveResult(request, shadowOf(confirm).getResultCode(), null);
		return start(ShowDetailsBookLater.class, status);
	}

	/** Books from the home at this point and waits on the status screen for the driver. */
	private ShowDetailsBookLater bookAndWaitForDriver(double lat, double lng) throws Exception {
		final ShowDetailsBookLater status = book(home(registeredUser("secret1"), lat, lng));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// textView6 shows the driver's mobile, as the first test asserts, so a non-empty
				// text means a driver is assigned.
				return text(status, R.id.textView6).length() > 0;
			}
		});
		return status;
	}

	@Test
	public void bookingShowsTheAssignedDriverOnceTheServerHasOne() throws Exception {
		ShowDetailsBookLater status = bookAndWaitForDriver(28.6320, 77.2180);

		Store.Booking booking = lastBooking();
		Store.Driver driver = server.store.driversByCab.get(booking.cab.name);
		assertEquals("Connaught Place, New Delhi", booking.pickupAddress);
		// Doubles print without trailing zeros, so 28.6320 and 77.2180 read 28.632,77.218.
		assertEquals("28.632,77.218", booking.lat + "," + booking.lng);
		assertEquals(booking.id, text(status, R.id.textView2));
		assertEquals(driver.name, text(status, R.id.textView5));
		assertEquals(driver.mobile, text(status, R.id.textView6));
		assertEquals(driver.vehicleNo, text(status, R.id.textView7));
		assertEquals(View.VISIBLE, status.findViewById(R.id.imageView12).getVisibility());
	}

	@Test
	public void theHomeThatTheStatusScreensBackOpensBooksAtThePhonesPosition() throws Exception {
		ShowDetailsBookLater status = bookAndWaitForDriver(17.3920, 78.4760);
		press(status, "Back");
		// Back on the status screen starts a new home. The wait for its address text shows that
		// the new home has its own position before it books.
		final GoogleMapsActivity home = start(GoogleMapsActivity.class, shadowOf(status).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.txtAddress).equals("Abids, Hyderabad");
			}
		});

		book(home);

		Store.Booking booking = lastBooking();
		// The booking made from the new home carries the phone's position.
		assertEquals("17.392,78.476", booking.lat + "," + booking.lng);
	}

	@Test
	public void aSecondBookingFromTheSameHomeDoesNotSendTheSpentCoupon() throws Exception {
		Store.User user = registeredUser("secret1");
		GoogleMapsActivity home = home(user, 12.9756, 77.6050);
		book(home);
		AddNowActivity current = openMenu(home, "Current bookings", AddNowActivity.class);
		ListView list = (ListView) current.findViewById(android.R.id.list);
		waitForRows(list, 1).getView(0, null, list).findViewById(R.id.textView_cancel).performClick();
		// The first booking is cancelled through the current list before the same home books
		// again.
		confirmCancel();

		book(home);

		assertEquals(user.mobile, lastBooking().mobile);
		// The second booking was made for this user and is open, so it was accepted.
		assertTrue(lastBooking().isOpen());
	}

	@Test
	public void aGuestNameWithAnAmpersandIsSentWhole() throws Exception {
		// A fixed mobile, used only here. The ampersand must survive the request intact, so the
		// store's guest name keeps it.
		book(home(server.store.register("Asha & Ravi", "Rao", "9800099001", "asha@mail.example", "secret1"), 19.0596, 72.8295));
		assertEquals("Asha & Ravi Rao", lastBooking().guestName);
	}

	@Test
	public void aStatusScreenOpenedAfterThePauseThatClearedTheBookingStillFindsItsDriver() throws Exception {
		Store.User user = registeredUser("secret1");
		home(user, 19.1136, 72.8697);
		// The booking is put in the store only after the home has opened, and the status screen is
		// started from three extras alone.
		Store.Booking booking = server.store.book(user.mobile, "2", "Asha Rao", "Andheri East, Mumbai", "2026-12-20T09:30:00", 19.1136, 72.8697, "");
		final ShowDetailsBookLater status = start(ShowDetailsBookLater.class, new Intent(app, ShowDetailsBookLater.class)
				.putExtra("SerialNo", booking.id).putExtra("PickupAddress", booking.pickupAddress).putExtra("Mobile", user.mobile));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(status, R.id.textView6).length() > 0;
			}
		});
		assertEquals(booking.id, text(status, R.id.textView2));
		status.findViewById(R.id.imageView12).performClick();
		Intent track = shadowOf(status).getNextStartedActivity();
		assertEquals(booking.id, track.getStringExtra("BOOKINGID"));
		// Tracking gets the booking's call id, which was not among the extras the status screen
		// was given.
		assertEquals(booking.callId, track.getStringExtra("CALLID"));
	}

	@Test
	public void callingFromACityWithoutItsOwnNumberOpensCallUs() throws Exception {
		ShowDetailsBookLater status = book(home(registeredUser("secret1"), 12.9352, 77.6245));
		// The static address is replaced after booking and before the click; with it, the call
		// button opens CallUs instead of dialling.
		GoogleMapsActivity.tempadd = "Park Street, Kolkata";
		status.findViewById(R.id.imageView1).performClick();
		assertEquals(CallUs.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decliningClosesTheConfirmation() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);
		press(home, "Book now");
		BookNow confirm = start(BookNow.class, shadowOf(home).getNextStartedActivity());
		assertEquals("Location: Connaught Place, New Delhi", text(confirm, R.id.dialogText3));

		confirm.findViewById(R.id.dialogButtonNO).performClick();

		// Declining only finishes the confirmation.
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void aRefusedBookingIsNotReportedAsCreated() throws Exception {
		// A booking first, so that the status of that one cannot stand in for the refused one.
		bookAndWaitForDriver(19.0700, 72.8700);
		Store.User user = registeredUser("secret1");
		GoogleMapsActivity home = home(user, 28.6320, 77.2180);
		press(home, "Book now");
		final BookNow confirm = start(BookNow.class, shadowOf(home).getNextStartedActivity());
		// A coupon the server does not know makes it refuse the booking.
		type(confirm, R.id.discountedittext, "NOSUCHCODE");
		confirm.findViewById(R.id.dialogButtonOK).performClick();

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait dialog is an AlertDialog too
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Booking Failed", shadowOf(dialog).getTitle().toString());
		// The refused booking must leave no trace: nothing is started from the confirmation and
		// nothing is stored for this user.
		assertNull(shadowOf(confirm).getNextStartedActivity());
		for (Store.Booking booking : server.store.bookings) {
			assertTrue(!booking.mobile.equals(user.mobile));
		}
	}

	@Test
	public void trackingShowsWhereTheServerPutsTheCab() throws Exception {
		ShowDetailsBookLater status = bookAndWaitForDriver(19.0700, 72.8700);
		status.findViewById(R.id.imageView12).performClick();
		final TrackMyCar track = start(TrackMyCar.class, shadowOf(status).getNextStartedActivity());

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(track, R.id.txtDistance).length() > 0 && text(track, R.id.txtDriverPhoto).length() > 0;
			}
		});
		Store.Booking booking = lastBooking();
		Store.Driver driver = server.store.driversByCab.get(booking.cab.name);
		assertEquals("Driver: " + driver.name, text(track, R.id.txtDriverName));
		assertEquals("Car no.: " + driver.vehicleNo, text(track, R.id.txtCarNo));
		// The cab location text ends with the city and the cab's coordinates as the store holds
		// them.
		assertTrue(text(track, R.id.txtCabLocation).endsWith(", Mumbai (" + booking.cab.lat + "," + booking.cab.lng + ")"));
		// The distance is the store's own km from the cab to the pickup, to one decimal; for
		// example, 3.46 km shows as 3.5 km.
		assertEquals(String.format("Distance: %.1f km", booking.cab.kmTo(booking.lat, booking.lng)),
				text(track, R.id.txtDistance));
		// The photo text is a fixed prefix plus the vehicle number and .jpg.
		assertEquals("Driver's photo: http://www.ridewell.example/drivers/" + driver.vehicleNo + ".jpg",
				text(track, R.id.txtDriverPhoto));
	}

	@Test
	public void callUsDialsTheCityCallCentre() throws Exception {
		ShowDetailsBookLater status = bookAndWaitForDriver(28.6320, 77.2180);

		status.findViewById(R.id.imageView1).performClick();

		Intent call = shadowOf(status).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For a pickup at this point, the status screen dials directly with ACTION_CALL rather
		// than ACTION_DIAL.
		assertEquals("tel:01100000000", call.getDataString());
	}
}
