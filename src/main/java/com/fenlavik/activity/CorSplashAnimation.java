/*
 * Splash screen that plays five frame animations while it finds the user's location and fetches
 * start-up data for the map screen. onStart connects a GoogleApiClient for fused location and
 * shows the GPS dialog when the GPS provider is off. onConnected reads the saved "userdetails"
 * preference: when it is absent the app opens LoginSecond, otherwise it takes the last known
 * location or requests updates. handleLocation maps the coordinates to a branch id and starts
 * GetJSonDataAsync at most once. The listner callback then opens GoogleMapsActivity, with the
 * result bundled when it arrives and without extras on failure.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimeza.affledowloadtracker.MimezaAppDownloadTracker;
import com.belretia.sdk.interfaces.OnTaskCompleted;
import com.crashlytics.android.Crashlytics;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.async.GetJSonDataAsync;
import com.tortenor.datamodel.LocationModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

public class CorSplashAnimation extends Activity implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private GoogleApiClient googleApiClient;
	private Thread mSplashThread;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	/**
	 * Callback passed to GetJSonDataAsync; it is created in onCreate, before any location handling
	 * can run.
	 */
	private OnTaskCompleted listner;
	private String _mobile;
	private String _mailid;
	private String _newuser;
	private RelativeLayout animation;

	/**
	 * Keeps its previous value, null at first, when no coordinate prefix in getBranchID matches.
	 */
	private String BranchID;
	private String latitude, longitude;
	private LocationManager locationManager;
	/**
	 * MyLocationListener unregisters itself on its first non-null fix and stores that fix's
	 * coordinates.
	 */
	private android.location.LocationListener locListener = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashanimation);


		// Static flags in Constant are set to 1 each time this screen is created.
		Constant.HOME_PAGE = 1;
		Constant.APP_OPEN = 1;

		Crashlytics.getInstance().setDebugMode(true);

		Crashlytics.start(CorSplashAnimation.this);

		try{
			// getInt without a default throws SettingNotFoundException when the setting is absent;
			// the catch then skips the download tracker call below.
			Settings.System.getInt(getContentResolver(),Settings.System.AUTO_TIME);
			MimezaAppDownloadTracker ad2ctrackerObj = new MimezaAppDownloadTracker();
			// call the method "trackDownload" to start sending the app install details to ad2ctracker 
			ad2ctrackerObj.trackDownload(this.getApplicationContext(),null);

		}catch (Exception e){
			// ignored, download tracking is optional
		}


		animation = (RelativeLayout)findViewById(R.id.imageAnimation);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);

		img1.setBackgroundResource(R.drawable.animation1);
		img2.setBackgroundResource(R.drawable.animation2);
		img3.setBackgroundResource(R.drawable.animation3);
		img4.setBackgroundResource(R.drawable.animation4);
		img5.setBackgroundResource(R.drawable.animation5);

		// The casts need each animationN drawable to be an animation list, or a ClassCastException
		// is thrown.
		final AnimationDrawable frameAnimation1 = (AnimationDrawable) img1
				.getBackground();

		final AnimationDrawable frameAnimation2 = (AnimationDrawable) img2
				.getBackground();

		final AnimationDrawable frameAnimation3 = (AnimationDrawable) img3
				.getBackground();

		final AnimationDrawable frameAnimation4 = (AnimationDrawable) img4
				.getBackground();

		final AnimationDrawable frameAnimation5 = (AnimationDrawable) img5
				.getBackground();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Log.d(CorSplashAnimation.class.getName(), "Before image : "+System.currentTimeMillis());

		// Each start is posted to the view's queue, so it runs on the UI thread after the view is
		// attached rather than during onCreate.
		img1.post(new Runnable() {
			public void run() {
				frameAnimation1.start();
			}
		});
		img2.post(new Runnable() {
			public void run() {
				frameAnimation2.start();
			}
		});
		img3.post(new Runnable() {
			public void run() {
				frameAnimation3.start();
			}
		});
		img4.post(new Runnable() {
			public void run() {
				frameAnimation4.start();
			}
		});
		img5.post(new Runnable() {
			public void run() {
				frameAnimation5.start();
			}
		});

		listner = new OnTaskCompleted() {

			@Override
			public void onTaskExecuted(LocationModel locationmodel, String message) {
				// A null model means the server call failed; the user is told and still taken to
				// the map screen, with no extras.
				if (locationmodel != null) {
					handleLocationAndCabDataFromServer(locationmodel);
				}
				else {
					Toast.makeText(CorSplashAnimation.this, "Error in reaching our server. You may be on a slow network", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(CorSplashAnimation.this, GoogleMapsActivity.class);
					startActivity(i);
					finish();
				}
			}
		};

		// Without network the user is told, and the splash still goes on to the log-in or to the
		// home, whose own dialog waits for the network.
		googleApiClient = new GoogleApiClient.Builder(this)
		.addApi(LocationServices.API).addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();
		if(!Utils.isNetworkAvailable(this)){
			Toast.makeText(this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a dialog asking the user to enable GPS in the device settings.
	 */
	public void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setMessage(
				"GPS is disabled in your device. Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings Page To Enable GPS",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent callGPSSettingIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				}
						);
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						CorSplashAnimation.this.finish();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	public String getBranchID(String latitude, String longitude){

		// Branch is chosen by matching text prefixes of the coordinates, e.g. latitude "28.61"
		// with longitude "77.20" gives "1". Negative coordinates or any unlisted pair leave
		// BranchID unchanged.
		if(latitude.startsWith("28.") && longitude.startsWith("77.")){
			BranchID = "1";
		} else if(latitude.startsWith("19.") && longitude.startsWith("72.")){
			BranchID = "2";
		} else if(latitude.startsWith("12.") && longitude.startsWith("77.")) {
			BranchID = "3";
		} else if(latitude.startsWith("17.") && longitude.startsWith("78.")) {
			BranchID = "4";
		}

		return BranchID;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Any failure to connect the Play services client is reported with the GPS dialog,
		// whatever the cause.
		showGPSDisabledAlertToUser();
	}

	@Override
	public void onConnected(Bundle arg0) {

		Log.d(CorSplashAnimation.class.getName(), "onConnected : "+System.currentTimeMillis());

		// High-accuracy updates every 3 seconds, used only when no last known location exists.
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(3000);
		locationRequest.setFastestInterval(3000);

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// get customer detail, if not exists then show login page 
		String value = mPrefs.getString("userdetails", "");
		// The saved value is split on newlines; index 1 holds the mobile number and index 2 the
		// mail id, so it needs at least three lines.
		if (!value.equalsIgnoreCase("")) {
			String[] user_detail = value.split("\n");
			_mobile = user_detail[1];
			_mailid = user_detail[2];
			Location location = LocationServices.FusedLocationApi
					.getLastLocation(googleApiClient);
			if (location != null) {
				handleLocation(location);
			} else {
				Toast.makeText(this, "Please wait while we get your location", Toast.LENGTH_SHORT).show();
				// Later fixes arrive through onLocationChanged; servicecallcount makes sure only
				// the first one starts the server call.
				LocationServices.FusedLocationApi.requestLocationUpdates(
						googleApiClient, locationRequest, this);
			}
		}
		else{
			Intent intent = new Intent();
			intent.setClass(this, LoginSecond.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Guards handleLocation so GetJSonDataAsync runs at most once, however many fixes arrive.
	 */
	private int servicecallcount = 0;
	private void handleLocation(Location location) {
		try {
			// Appending "" turns the double into its Double.toString text, such as "28.6139",
			// which getBranchID matches by prefix.
			longitude = location.getLongitude() + "";
			latitude = location.getLatitude() + "";

			BranchID = getBranchID(latitude, longitude);
			if (latitude != null && longitude != null && servicecallcount == 0) {
				servicecallcount++;
				GetJSonDataAsync getjson = new GetJSonDataAsync(
						CorSplashAnimation.this, BranchID, latitude, longitude,
						_mobile, _mailid, listner);
				getjson.execute("");
			}
		}
		catch(Exception e) {
			// ignored
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects right away whenever the connection is suspended.
		googleApiClient.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (googleApiClient != null) {
			googleApiClient.connect();
		}

		// GPS is checked through LocationManager, separately from the fused client; Cancel in the
		// dialog closes this screen.
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			showGPSDisabledAlertToUser();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only a connected client, so stopping before onConnected is harmless.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	private void handleLocationAndCabDataFromServer(LocationModel locationmodel) {
		if (locationmodel != null) {
			// The new-user flag is passed on as the text "1" or "0" under the "Coupon" key.
			boolean coupon = locationmodel.getIs_new_user();

			if (coupon)
				_newuser = "1";
			else
				_newuser = "0";
		}

		Intent i = new Intent(CorSplashAnimation.this,
				GoogleMapsActivity.class);
		Bundle b = new Bundle();
		// putSerializable needs LocationModel to be Serializable; the receiving screen reads these
		// exact keys.
		b.putSerializable("Loc", locationmodel);
		b.putString("branch", BranchID);
		b.putString("mobile", _mobile);
		b.putString("mailid", _mailid);
		b.putString("Coupon", _newuser);
		b.putString("Lat",latitude);
		b.putString("Long",longitude);
		i.putExtras(b);
		startActivity(i);
		finish();

	}

	/**
	 * Framework LocationManager listener; only onLocationChanged does anything.
	 */
	class MyLocationListener implements android.location.LocationListener
	{
		@Override
		public void onLocationChanged(Location location) {
			if(location != null)
			{
				locationManager.removeUpdates(locListener);
				longitude = location.getLongitude() + "";
				latitude = location.getLatitude() + "";
				if(latitude !=null && longitude != null){
					Log.e("get Lat Log : ", latitude+"\n"+longitude);                   
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Fused-location update requested in onConnected; it is routed to handleLocation, whose
	 * counter keeps the server call to one.
	 */
	@Override
	public void onLocationChanged(Location location) {
		handleLocation(location);
	}
}
