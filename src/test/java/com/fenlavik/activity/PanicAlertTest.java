/*
 * Checks the panic alert sent from the home menu. With an active booking the alert carries that
 * booking's id and its cab's driver. Without one it carries the guest's details and the home's
 * location. When the service refuses the alert, the user is told it was not sent. sendAlert
 * confirms the alert and returns the fields the server recorded.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortenor.activity.PanicAlertActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubs.Store;

public class PanicAlertTest extends AppTest {

	/** Sends the alert from the home's menu and returns what the server got. */
	private Map<String, String> sendAlert(Store.User user) throws Exception {
		PanicAlertActivity alert = openMenu(home(user, 28.6320, 77.2180), "Panic alert", PanicAlertActivity.class);
		alert.findViewById(R.id.dialogButtonOK).performClick();
		// The server fills the alert list, so the poll locks server.store. A second wait makes
		// sure the screen has closed before the record is taken.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store) {
					return !server.store.alerts.isEmpty();
				}
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alert.isFinishing();
			}
		});
		// Removing the record leaves the list empty for any later alert in the same test.
		return server.store.alerts.remove(0);
	}

	@Test
	public void alertCarriesTheActiveBookingsCabAndDriver() throws Exception {
		Store.User user = registeredUser("secret1");
		Store.Booking booking = server.store.book(user.mobile, "1", "Asha Rao", "Connaught Place, New Delhi",
				"2026-12-20T09:30:00", 28.6320, 77.2180, "");

		Map<String, String> alert = sendAlert(user);

		// The driver is looked up by the name of the cab the booking was given.
		Store.Driver driver = server.store.driversByCab.get(booking.cab.name);
		assertEquals(booking.id, alert.get("BookingId"));
		assertEquals(driver.vehicleNo, alert.get("CabNo"));
		assertEquals(driver.name, alert.get("ChauffeurName"));
		assertEquals(driver.mobile, alert.get("ChauffeurContactNo"));
		assertEquals(user.mobile, alert.get("GuestContactNo"));
		assertEquals("Alert sent!", waitForToast());
	}

	@Test
	public void anAlertTheServiceRefusedIsNotToldAsSent() throws Exception {
		Store.User user = registeredUser("secret1");
		server.store.book(user.mobile, "1", "Asha Rao", "Connaught Place, New Delhi", "2026-12-20T09:30:00", 28.6320, 77.2180, "");
		PanicAlertActivity alert = openMenu(home(user, 28.6320, 77.2180), "Panic alert", PanicAlertActivity.class);
		// The service refuses alerts only from here on, after the screen has opened. It is
		// switched back in finally so other tests are not affected.
		server.store.takesAlerts = false;
		ShadowToast.reset();
		alert.findViewById(R.id.dialogButtonOK).performClick();
		try {
			assertEquals("Alert could not be sent. Please try again!", waitForToast());
		} finally {
			server.store.takesAlerts = true;
		}
	}

	@Test
	public void alertWithoutABookingCarriesTheGuestAndPlace() throws Exception {
		Store.User user = registeredUser("secret1");

		Map<String, String> alert = sendAlert(user);

		assertEquals("", alert.get("BookingId"));
		// Without a booking, the cab number is sent as 0 and the booking id as empty.
		assertEquals("0", alert.get("CabNo"));
		assertEquals(user.mobile, alert.get("GuestContactNo"));
		assertEquals("Asha Rao", alert.get("GuestName"));
		assertEquals("Connaught Place, New Delhi", alert.get("Location"));
		// Only the start of the latitude is compared, since the sent value may carry more digits
		// than the 28.6320 fix.
		assertTrue(alert.get("Latitude").startsWith("28.63"));
	}
}
