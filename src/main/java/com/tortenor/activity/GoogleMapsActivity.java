/*
 * Home screen: onCreate reads the location model, branch, coordinates and coupon flag from the
 * extras and restores the saved user into NewsParser's statics. It then takes the pickup from one
 * of three sources: a favourite just picked (FavAddress.flag), the fused last location when there
 * are no extras, or the model passed in. Every path ends in show(), which sets the static tempadd
 * that bookNow, panicAlert and the favourites entry pass on. The two receivers registered in
 * onCreate are unregistered in onDestroy, and onResume marks the home as the shown screen.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlavik.activity.MylesCarBookActivity;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.location.LocationServices;
import com.belretia.sdk.interfaces.OnTaskCompleted;
import com.tortenor.activity.favaddress.FavAddress;
import com.tortenor.async.GetJSonDataAsync;
import com.tortenor.broadcastreciever.ConnectivityChangedReceiver;
import com.tortenor.broadcastreciever.GPSDisconnectedReciver;
import com.tortenor.cancelbooking.CancelBookingHistory;
import com.tortenor.datamodel.LocationModel;
import com.tortenor.offers.OfferInfo;
import com.tortenor.paymentgateway.GoForPaymentActivity;
import com.tortenor.services.BackGroundDataSendService;
import com.tortenor.staticpages.About;
import com.tortenor.staticpages.CallUs;
import com.tortenor.staticpages.Delhi;

import app.melvovio.AddNowActivity;
import app.melvovio.ExistingUserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen. Shows the pickup address and the nearby cabs that the splash or the login got
 * from the server, and a menu of the app's other screens.
 */
public class GoogleMapsActivity extends Activity {

	/**
	 * Static so that other screens, such as TrackMyCar and its tracking request, put the same
	 * branch in their server calls; it stays null when the home opens without extras.
	 */
	public static String BranchID;
	/** The pickup address; "" when the server gave none. */
	public static String tempadd = "";

	/**
	 * The new user's coupon code. It stays "" unless the extras carry Coupon "1", and it is
	 * cleared once a booking comes back with RESULT_OK.
	 */
	private String latitude, longitude, couponCode = "";
	private TextView txtAddress, txtCabs;
	private BroadcastReceiver connectivityReceiver, gpsReceiver;
	private GoogleApiClient googleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_maps);

		// Started without extras when the server could not be reached, and by the screens that
		// lead back to the home.
		LocationModel locationmodel = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locationmodel = (LocationModel) bundle.getSerializable("Loc");
			BranchID = bundle.getString("branch");
			latitude = bundle.getString("Lat");
			longitude = bundle.getString("Long");
			// Only the exact string "1" switches the coupon on, and the code is taken from the
			// passed location model.
			if ("1".equals(bundle.getString("Coupon"))) {
				couponCode = locationmodel.getNew_user_coupon_code();
			}
		}

		// The signed-in user, for the screens that read NewsParser's statics; the splash opens
		// the home from the saved details without a log-in.
		String[] user = PreferenceManager.getDefaultSharedPreferences(this).getString("userdetails", "").split("\n");
		// The saved details are newline-separated name, phone, e-mail and client id, so
		// "a\nb\nc\nd" splits into four parts; with fewer lines, including the default "", the
		// statics keep whatever they already held.
		if (user.length > 3) {
			NewsParser.GuestName = user[0];
			NewsParser.Phone1 = user[1];
			NewsParser.EmailID = user[2];
			NewsParser.ClientCoIndivID = user[3];
		}

		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtCabs = (TextView) findViewById(R.id.txtCabs);
		// The favourite flag is checked before the extras, so a favourite just picked replaces any
		// location passed in.
		if (FavAddress.flag == 1) {
			// Back from a chosen favourite: that place is the pickup now.
			FavAddress.flag = 0;
			// Coordinates come from the static lat and lng that FavAddress holds; reading them
			// turns them into strings, as the extras are.
			latitude = String.valueOf(FavAddress.lat);
			longitude = String.valueOf(FavAddress.lng);
			txtAddress.setText("Looking up your favourite place...");
			lookUp();
		} else if (bundle == null) {
			// Opened without extras: the pickup is the phone's position, read as the splash reads it.
			txtAddress.setText("Looking up your position...");
			// The client asks only for the location API; its one callback reads the last fix once
			// and disconnects, and a null fix goes to show(null), which shows the not-available
			// texts.
			googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
					.addConnectionCallbacks(new ConnectionCallbacks() {
						@Override
						public void onConnected(Bundle hint) {
							Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
							googleApiClient.disconnect();
							if (location == null) {
								show(null);
							} else {
								latitude = location.getLatitude() + "";
								longitude = location.getLongitude() + "";
								lookUp();
							}
						}

						@Override
						public void onConnectionSuspended(int cause) {
						}
					}).build();
			googleApiClient.connect();
		} else {
			show(locationmodel);
		}

		// A payment record the server could not take earlier goes again.
		startService(new Intent(this, BackGroundDataSendService.class));

		// The no-internet and GPS-off dialogs, shown over the home while it is up.
		connectivityReceiver = new ConnectivityChangedReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		gpsReceiver = new GPSDisconnectedReciver();
		registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		ListView menu = (ListView) findViewById(R.id.menuList);
		// The click branches below use positions in this array, so inserting a label shifts every
		// later branch; for example, Favourites is 5 because it is the sixth label.
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "My profile", "Current bookings", "Booking history", "Cancel a booking",
						"Panic alert", "Favourites", "Offers", "Feedback", "Call us", "Cities", "About",
						"Self drive", "Pay for ride", "My wallet" }));
		menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(GoogleMapsActivity.this, UserData.class));
				} else if (position == 1) {
					startActivity(new Intent(GoogleMapsActivity.this, AddNowActivity.class));
				} else if (position == 2) {
					startActivity(new Intent(GoogleMapsActivity.this, ExistingUserActivity.class));
				} else if (position == 3) {
					startActivity(new Intent(GoogleMapsActivity.this, CancelBookingHistory.class));
				} else if (position == 4) {
					panicAlert();
				} else if (position == 5) {
					// The favourites screen gets the current pickup coordinates, the shown address
					// and the phone restored into NewsParser.
					Intent in = new Intent(GoogleMapsActivity.this, FavAddress.class);
					in.putExtra("LONGITUDE", longitude);
					in.putExtra("LATITUDE", latitude);
					in.putExtra("ADDRESS", tempadd);
					in.putExtra("MOBILE", NewsParser.Phone1);
					startActivity(in);
				} else if (position == 6) {
					// The offers screen needs the branch; a null BranchID is passed on as it is.
					startActivity(new Intent(GoogleMapsActivity.this, OfferInfo.class).putExtra("BranchId", BranchID));
				} else if (position == 7) {
					startActivity(new Intent(GoogleMapsActivity.this, FeedBack.class));
				} else if (position == 8) {
					startActivity(new Intent(GoogleMapsActivity.this, CallUs.class));
				} else if (position == 9) {
					startActivity(new Intent(GoogleMapsActivity.this, Delhi.class));
				} else if (position == 10) {
					startActivity(new Intent(GoogleMapsActivity.this, About.class));
				} else if (position == 11) {
					startActivity(new Intent(GoogleMapsActivity.this, MylesCarBookActivity.class));
				} else if (position == 12) {
					startActivity(new Intent(GoogleMapsActivity.this, GoForPaymentActivity.class));
				} else if (position == 13) {
					// The wallets alone: no fare is offered
					com.tortenor.constant.util.Constant.MYWALLET = 1;
					startActivity(new Intent(GoogleMapsActivity.this, ChooseWalletActivity.class));
				}
			}
		});
	}

	/** Looks the pickup point up with the branch the home knows, and shows what the server found. */
	private void lookUp() {
		// Both the favourite path and the fused-location path end here; the error string is
		// ignored, and a null model falls through to the not-available texts in show.
		new GetJSonDataAsync(this, BranchID, latitude, longitude, NewsParser.Phone1, NewsParser.EmailID,
				new OnTaskCompleted() {
					@Override
					public void onTaskExecuted(LocationModel model, String error) {
						show(model);
					}
				}).execute();
	}

	/** Shows the pickup address and the cabs near it. */
	private void show(LocationModel locationmodel) {
		if (locationmodel == null) {
			// Reset to "" so that bookNow and panicAlert send an empty address, not the one from
			// an earlier lookup.
			tempadd = "";
			txtAddress.setText("Address not available");
			txtCabs.setText("Cab details not available");
		} else {
			tempadd = locationmodel.getAddress() == null ? "" : locationmodel.getAddress();
			txtAddress.setText(tempadd);
			// With 3 cabs and an arrival time of "5 mins" from the server, the label reads "3 cabs
			// nearby, the nearest 5 mins away"; the time is shown exactly as the server gave it.
			int cabs = locationmodel.getNearby_cabs().size();
			if (cabs == 0) {
				txtCabs.setText("No cabs nearby");
			} else {
				txtCabs.setText(cabs + " cabs nearby, the nearest "
						+ locationmodel.getNearest_cab_arrival_time() + " away");
			}
		}
	}

	/** Book now: a cab to the shown address, picked up at once. */
	public void bookNow(View v) {
		// One Date feeds both formats, so the displayed pickup time (12-hour with AM/PM) and the
		// 24-hour one with a T between date and time are the same instant.
		Date now = new Date();
		Intent in = new Intent(this, BookNow.class);
		in.putExtra("BranchId", BranchID);
		in.putExtra("PickupAdd", tempadd);
		in.putExtra("TempPickupDateTime", new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(now));
		in.putExtra("PickupDateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(now));
		// The address reads "locality, city"; the locality is the suburb.
		in.putExtra("PickupSubUrb", tempadd.split(",")[0]);
		in.putExtra("PickupLandMark", "");
		in.putExtra("PickupLatLon", latitude + "," + longitude);
		in.putExtra("DestiAdd", "");
		in.putExtra("Coupon", couponCode);
		// onActivityResult does not check this request code, so any RESULT_OK clears the coupon.
		startActivityForResult(in, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A created booking has spent the new user's coupon; a declined or refused one keeps it.
		if (resultCode == RESULT_OK) {
			couponCode = "";
		}
	}

	/** Without booking details the alert screen looks up the user's active booking itself. */
	private void panicAlert() {
		// The alert time is the moment the menu item is picked, in the same format as bookNow's
		// PickupDateTime, and the location is the address the home currently shows.
		Intent in = new Intent(this, PanicAlertActivity.class);
		in.putExtra("BOOKINGID", "");
		in.putExtra("DRIVERNAME", "");
		in.putExtra("DRIVERMOB", "");
		in.putExtra("STATUS", "");
		in.putExtra("LATITUDE", latitude);
		in.putExtra("LONGITUDE", longitude);
		in.putExtra("GUESTNAME", NewsParser.GuestName);
		in.putExtra("GUESTMOB", NewsParser.Phone1);
		in.putExtra("GUESTMAIL", NewsParser.EmailID);
		in.putExtra("ALERTTIME", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		in.putExtra("LOCATION", tempadd);
		startActivity(in);
	}

	@Override
	protected void onDestroy() {
		// These calls pair with the two registerReceiver calls in onCreate; without them Android
		// reports the receivers as leaked when the activity is destroyed.
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(gpsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every other screen sets it to 1; the receivers act only while the home is shown.
		Constant.HOME_PAGE = 0;
	}
}
