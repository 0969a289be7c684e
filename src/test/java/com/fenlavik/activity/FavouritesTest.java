/*
 * Exercises the favourite-address screen reached from the home menu. It adds the current address
 * under a typed name, picks a stored favourite as the pickup on the home map, and edits and
 * deletes a favourite. Favourites are seeded into and read back from server.store, so each test
 * checks both what the screen lists and what the server kept.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortenor.activity.EditFavAddress;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.favaddress.FavAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.Store;

public class FavouritesTest extends AppTest {

	/**
	 * Seeds one favourite for the user directly in the server's store, so the list has a row
	 * before the screen opens.
	 */
	private Store.Favourite lodhiRoad(Store.User user) {
		return server.store.addFavourite(user.mobile, "Gym", "Lodhi Road, New Delhi", "77.227", "28.591");
	}

	@Test
	public void addTheCurrentAddressUnderAName() throws Exception {
		Store.User user = registeredUser("secret1");
		FavAddress favourites = openMenu(home(user, 28.6320, 77.2180), "Favourites", FavAddress.class);
		// A new user has no favourites, so opening the screen first shows the empty-list toast.
		assertEquals("No favourite address found.Please add favourite!", waitForToast());

		favourites.findViewById(R.id.llAddtoFav).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Toasts are reset before each click so the next read returns the message this click
		// caused, not an earlier one.
		ShadowToast.reset();
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Please enter favourite name!", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.etFavName)).setText("Home & Office");
		ShadowToast.reset();
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Successfully added!", waitForToast());
		ListAdapter rows = waitForRows((ListView) favourites.findViewById(R.id.lvMyFav), 1);
		assertEquals("Home & Office", rowText(rows, 0, R.id.txtAddressName));
		assertEquals("Connaught Place, New Delhi", rowText(rows, 0, R.id.txtFullAddress));
		// The last entry in the store is the one just added. Its latitude comes from the home fix
		// 28.6320 and is stored as the string 28.632, without the trailing zero.
		Store.Favourite saved = server.store.favourites.get(server.store.favourites.size() - 1);
		assertEquals(user.mobile, saved.mobile);
		assertEquals("28.632", saved.latitude);
	}

	@Test
	public void aChosenFavouriteBecomesThePickup() throws Exception {
		Store.User user = registeredUser("secret1");
		lodhiRoad(user);
		GoogleMapsActivity home = home(user, 28.6320, 77.2180);
		FavAddress favourites = openMenu(home, "Favourites", FavAddress.class);
		ListView list = (ListView) favourites.findViewById(R.id.lvMyFav);
		waitForRows(list, 1);

		// Tapping the row starts the home activity again instead of returning a result, so the
		// test starts that intent itself.
		shadowOf(list).performItemClick(0);
		Intent back = shadowOf(favourites).getNextStartedActivity();
		assertEquals(GoogleMapsActivity.class.getName(), back.getComponent().getClassName());
		final GoogleMapsActivity again = start(GoogleMapsActivity.class, back);

		// tempadd is a static field on the home activity. It is polled because the chosen address
		// is filled in only some time after the restart.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GoogleMapsActivity.tempadd.equals("Lodhi Road, New Delhi");
			}
		});
		assertEquals("Lodhi Road, New Delhi", text(again, R.id.txtAddress));
		assertTrue(text(again, R.id.txtCabs).endsWith("cabs nearby, the nearest 1 mins away"));
	}

	@Test
	public void editAndDeleteAFavourite() throws Exception {
		Store.User user = registeredUser("secret1");
		Store.Favourite gym = lodhiRoad(user);
		GoogleMapsActivity home = home(user, 28.6320, 77.2180);
		// Index 5 of the home menu list opens the favourites screen. The screen is built through a
		// controller instead of openMenu so the test can pause and resume it later.
		shadowOf((ListView) home.findViewById(R.id.menuList)).performItemClick(5);
		ActivityController<FavAddress> controller = Robolectric.buildActivity(FavAddress.class,
				shadowOf(home).getNextStartedActivity()).setup();
		FavAddress favourites = controller.get();
		ListView list = (ListView) favourites.findViewById(R.id.lvMyFav);
		waitForRows(list, 1);

		list.getAdapter().getView(0, null, list).findViewById(R.id.ivEdit).performClick();
		EditFavAddress edit = start(EditFavAddress.class, shadowOf(favourites).getNextStartedActivity());
		// A single space is refused the same way as an empty name.
		type(edit, R.id.etFavName, " ");
		edit.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Please enter favourite name!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.etFavName, "Office");
		ShadowToast.reset();
		edit.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Successfully updated!", waitForToast());
		assertTrue(edit.isFinishing());
		// The edit changed the stored object itself, so the seeded reference now shows the new
		// name.
		assertEquals("Office", gym.name);

		// Pausing and resuming makes the list screen reload, which is how the edited name reaches
		// its row.
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowText(list.getAdapter(), 0, R.id.txtAddressName).equals("Office");
			}
		});

		ShadowToast.reset();
		// getView builds a fresh row for position 0, so its delete button can be clicked without
		// laying out the ListView.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
		assertEquals("Successful!", waitForToast());
		assertEquals(0, list.getAdapter().getCount());
		// The row must be gone from both the adapter and the store.
		assertTrue(!server.store.favourites.contains(gym));
	}
}
