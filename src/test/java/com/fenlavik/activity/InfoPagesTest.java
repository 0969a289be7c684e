/*
 * Covers the information screens opened from the home menu: branch offers, feedback, the call-us
 * page, the city pages and About. Which offers appear depends on where the home activity's
 * location fix puts the user. Feedback must reach both the store's feedback list and a mail. Each
 * city tab replaces the current page with the next one.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenor.activity.FeedBack;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.offers.OfferInfo;
import com.tortenor.staticpages.About;
import com.tortenor.staticpages.Bangluru;
import com.tortenor.staticpages.CallUs;
import com.tortenor.staticpages.Delhi;
import com.tortenor.staticpages.Hyderabad;
import com.tortenor.staticpages.Mumbai;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubs.Store;

public class InfoPagesTest extends AppTest {

	@Test
	public void offersOfTheBranchOrNone() throws Exception {
		// With the fix in this city the offers list has at least two rows, and the second row's
		// title is checked.
		OfferInfo offers = openMenu(home(registeredUser("secret1"), 28.6320, 77.2180), "Offers", OfferInfo.class);
		ListAdapter rows = waitForRows((ListView) offers.findViewById(android.R.id.list), 2);
		TextView title = (TextView) rows.getView(1, null, null).findViewById(R.id.txttitle);
		assertEquals("AIRPORT20", title.getText().toString());

		// A second home started with a fix in another city gets no offers, so only the toast
		// appears.
		openMenu(home(registeredUser("secret1"), 17.3920, 78.4760), "Offers", OfferInfo.class);
		assertEquals("No Offer Found!", waitForToast());
	}

	@Test
	public void feedbackGoesToTheServerAndTheAdmin() throws Exception {
		Store.User user = registeredUser("secret1");
		FeedBack feedback = openMenu(home(user, 28.6320, 77.2180), "Feedback", FeedBack.class);
		feedback.findViewById(R.id.btn_Submit).performClick();
		assertEquals("Please write some feedback.Thank You!", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.edit_feedback, "Driver was on time & polite");
		ShadowToast.reset();
		feedback.findViewById(R.id.btn_Submit).performClick();
		// The server fills both lists, so the poll locks server.store while reading them. It waits
		// until the feedback record and a mail are both present.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store) {
					return server.store.feedback.size() == 1 && !server.store.mails.isEmpty();
				}
			}
		});
		assertEquals("Thanks for your feedback!", waitForToast());
		// get(0) is this user's record because the poll waited for exactly one feedback entry.
		Map<String, String> sent = server.store.feedback.get(0);
		assertEquals(user.mobile, sent.get("Mobileno"));
		assertEquals("Driver was on time & polite", sent.get("Feedback"));
		Store.Mail mail = server.store.mails.get(server.store.mails.size() - 1);
		assertEquals("admin@mail.example", mail.to);
		assertEquals("Feedback from RIDEWELL mobile app", mail.subject);
	}

	@Test
	public void callUsDialsEachCity() throws Exception {
		CallUs callUs = openMenu(home(registeredUser("secret1"), 28.6320, 77.2180), "Call us", CallUs.class);
		// The two arrays are parallel: the button at index i must dial the number at index i, so
		// their orders must stay in step.
		int[] cities = { R.id.del_img, R.id.mum_img, R.id.hyd_img, R.id.bang_img };
		String[] numbers = { "01100000001", "02200000002", "04000000003", "08000000004" };
		for (int i = 0; i < cities.length; i++) {
			callUs.findViewById(cities[i]).performClick();
			// ACTION_CALL rather than ACTION_DIAL means the page asks to place the call directly.
			Intent call = shadowOf(callUs).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + numbers[i], call.getDataString());
		}
	}

	/** Taps the tab and returns the city page it opens in place of this one. */
	private static <T extends Activity> T tab(Activity page, int tab, Class<T> city) {
		// The current page must be finishing after the tap, so city pages never stack on top of
		// each other.
		page.findViewById(tab).performClick();
		assertTrue(page.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(city.getName(), next.getComponent().getClassName());
		return start(city, next);
	}

	@Test
	public void cityPagesSwitchBetweenEachOtherAndAboutOpens() throws Exception {
		GoogleMapsActivity home = home(registeredUser("secret1"), 28.6320, 77.2180);
		Delhi delhi = openMenu(home, "Cities", Delhi.class);
		Mumbai mumbai = tab(delhi, R.id.tab2, Mumbai.class);
		Hyderabad hyderabad = tab(mumbai, R.id.tab3, Hyderabad.class);
		Bangluru bangalore = tab(hyderabad, R.id.tab4, Bangluru.class);
		// The last tab returns to the first city, closing the cycle through all four pages.
		tab(bangalore, R.id.tab1, Delhi.class);

		About about = openMenu(home, "About", About.class);
		// About's Back control finishes the page instead of starting another.
		press(about, "Back");
		assertTrue(about.isFinishing());
	}
}
