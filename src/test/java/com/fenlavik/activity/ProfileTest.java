/*
 * Robolectric tests of the profile screen, built on the AppTest helpers. Picking the home menu's
 * first entry starts the profile, which shows the signed-in user's name, mobile and email. A
 * profile opened with no saved user leaves its mobile field empty. Showing the login and profile
 * screens leaves a page entry for each in the tracker's store.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.fenlavik.parsing.Constant;
import com.mimeza.affleinapptracker.storage.TrackerDataSource;
import com.mimeza.affleinapptracker.storage.TrackerObject;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.UserData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.Store;

public class ProfileTest extends AppTest {

	@Test
	public void homeMenuOpensTheProfile() throws Exception {
		Store.User user = registeredUser("secret1");
		signedIn(user);
		GoogleMapsActivity home = start(GoogleMapsActivity.class, null);
		// Constant.HOME_PAGE is static state that opening the profile moves from 0 to 1, so it is
		// checked on both sides of the click.
		assertEquals(0, Constant.HOME_PAGE);

		shadowOf((ListView) home.findViewById(R.id.menuList)).performItemClick(0);
		UserData profile = start(UserData.class, shadowOf(home).getNextStartedActivity());

		assertEquals("Asha Rao", text(profile, R.id.textView2));
		assertEquals(user.mobile, text(profile, R.id.textView3));
		assertEquals("asha@mail.example", text(profile, R.id.textView4));
		assertEquals(1, Constant.HOME_PAGE);
	}

	@Test
	public void theProfileWithNoSavedUserShowsEmptyFields() throws Exception {
		assertEquals("", text(start(UserData.class, null), R.id.textView3));
	}

	@Test
	public void pageViewsAreRecordedByTheTracker() throws Exception {
		signedIn(registeredUser("secret1"));
		start(LoginSecond.class, null);
		start(UserData.class, null);

		List<String> pages = new ArrayList<String>();
		// getTrackerObjects yields plain objects, so each one is cast to TrackerObject to read its
		// page name; the collected list's text becomes the failure message.
		for (Object page : TrackerDataSource.getInstance(app).getTrackerObjects(app)) {
			pages.add(((TrackerObject) page).getPage());
		}
		assertTrue(pages.toString(), pages.contains("Login Page"));
		assertTrue(pages.toString(), pages.contains("User Profile Page"));
	}
}
