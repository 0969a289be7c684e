/*
 * Login screen that checks the entered mobile number and password and sends them through
 * LoginAsyncTask. On success it stores the user details, connects a Google location client and,
 * given a last known position, fetches cab data before opening the map screen. Control moves
 * through callbacks in order: logMeIn starts the login task, logintasklistner calls
 * setDataToListView, which builds and connects googleApiClient; onConnected picks a branch and
 * starts GetJSonDataAsync, whose listner calls handleLocationAndCabDataFromServer. The shared
 * waitingDialog is shown in logMeIn and dismissed on each failure path and before the map screen
 * opens.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.interfaces.LoginTaskCompletedlistner;
import com.belretia.sdk.interfaces.OnTaskCompleted;
import com.fenrorio.mobile.payment.widgets.CustomProgressDialog;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.async.GetJSonDataAsync;
import com.tortenor.async.LoginAsyncTask;
import com.tortenor.datamodel.LocationModel;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

public class LoginSecond extends Activity implements  GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
	private EditText txtuserId;
	private EditText txtPassword;
	private List<Constant> arrayList;

	private String phoneno;
	private String password;
	private String clientid = "YOUR_CLIENT_ID";
	private String tempparameter;
	/**
	 * Static, so the 1 set on a successful login outlives this activity instance; it starts at 0.
	 */
	public static int loginflag=0;
	public static int flaglogin=0;
	private ProgressDialog waitingDialog;
	
	/**
	 * Set by getBranchID and put into the map screen's extras; it stays null when no location was
	 * found and no prefix has matched yet.
	 */
	private   String BranchID ;
	private LocationManager locationManager;
	
	//GPS Code
	private GoogleApiClient googleApiClient;
	private OnTaskCompleted listner;
	private LoginTaskCompletedlistner logintasklistner;
	/**
	 * Text forms of the last known coordinates, copied from latitude and longitude in onConnected;
	 * both stay null when no fix was available.
	 */
	private String	lat;
	private String lng;

	private String _mobile,_mailid;
	private String _newuser; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginsecond);
		Constant.HOME_PAGE = 1;
		
		// Errors from the analytics setup are swallowed, so they cannot stop onCreate from
		// finishing.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, com.tortenor.constant.util.Constant.flurryKey);
			Hashtable<String, Object> extraParams=new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Login Page", "", "", extraParams);
		} catch (Exception e) {
		}
		
		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so a device that has network location alone still gets
		// the prompt.
		if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			showGPSDisabledAlertToUser();
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		txtuserId = (EditText) findViewById(R.id.editText1);
		txtPassword = (EditText) findViewById(R.id.editText2);
		waitingDialog = new CustomProgressDialog(this);
		
		// Receives the cab lookup result from GetJSonDataAsync; a null model shows the returned
		// message as a toast and leaves the user on this screen.
		listner = new OnTaskCompleted() {
			
			@Override
			public void onTaskExecuted(LocationModel locationmodel, String message) {
				if(waitingDialog != null) {
					waitingDialog.dismiss();
				}
				if(locationmodel != null) {
					handleLocationAndCabDataFromServer(locationmodel);
				}
				else {
					Toast.makeText(LoginSecond.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Receives the login result; any non-null list, even an empty one, goes to
		// setDataToListView, which handles the empty case itself.
		logintasklistner=new LoginTaskCompletedlistner (){
			@Override
			public void onTaskExecuted(List<Constant> loginResult, String message) {
               if(loginResult!=null){
				setDataToListView(loginResult);
               }else {
     			   Toast.makeText(LoginSecond.this,"Unable to log in !!! ", Toast.LENGTH_SHORT).show();
     			   if(waitingDialog != null) {
						waitingDialog.dismiss();
				   }
     		}
			}
		};
	}
	
	public  void showGPSDisabledAlertToUser(){
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
	    .setCancelable(false)
	    .setPositiveButton("Goto Settings Page To Enable GPS",
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(callGPSSettingIntent);
	        }
	    });
	    alertDialogBuilder.setNegativeButton("Cancel",
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert = alertDialogBuilder.create();
	    alert.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Re-checked on every pause, so the prompt can reappear whenever the user leaves the
		// screen, including when leaving for the settings page.
		if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			showGPSDisabledAlertToUser();
		}
	}
	
	public void logMeIn(View v) {
		if(waitingDialog != null) {
			waitingDialog.show();
		}
		// getCurrentFocus() can return null when no view has focus; the catch keeps that from
		// interrupting the login.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);	
		}
		catch (Exception e) {
		}
		phoneno = txtuserId.getText().toString();
		password = txtPassword.getText().toString().trim();
		// Phone and password are URL-encoded so characters such as & or = cannot split the query,
		// while clientid is appended as is; the password is trimmed but the phone is not.
		this.tempparameter = "PhoneNo=" + URLEncoder.encode(phoneno) + "&password=" + URLEncoder.encode(password)
				+ "&clientid=" + clientid;
		
		// A number shorter than 10 characters is rejected before any network call, e.g. "12345" (5
		// characters) shows the registered-number toast.
		if(phoneno.matches("") || phoneno.length() < 10) {
			if(waitingDialog != null) {
				waitingDialog.dismiss();
			}
			Toast.makeText(getBaseContext(), "Please enter mobile no. registered with us !!!", Toast.LENGTH_LONG).show();
		}
		else if(password.matches("")) {
			if(waitingDialog != null) {
				waitingDialog.dismiss();
			}
			Toast.makeText(getBaseContext(), "Please enter your password !!!", Toast.LENGTH_LONG).show();
		}
		else if(Utils.isNetworkAvailable(this)) {
			LoginAsyncTask loginAsyncTask=new LoginAsyncTask(Constant.temp_url, this.tempparameter,
					Constant.verifyLoginMethod,this,logintasklistner);
			loginAsyncTask.execute();
		}
		else {
			if(waitingDialog != null) {
				waitingDialog.dismiss();
			}
			Toast.makeText(this, "No Network Connection !!!", Toast.LENGTH_SHORT).show();
		}
	}

	protected void setDataToListView(List<Constant> loginResult) {
      try{
		arrayList=loginResult;
		// A null or empty list falls to the else branch, which clears both fields and puts focus
		// back on the mobile field.
		if(arrayList!=null&&arrayList.size()!=0){
		System.out.println("arraylist" + arrayList.size());
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginSecond.this);
		SharedPreferences.Editor e = sharedPreferences.edit();
		// Stores the last entry of Constant.address as the user details; if that list is empty,
		// get(-1) throws and the catch reports a failed log-in.
		e.putString("userdetails", Constant.address.get(Constant.address.size() - 1).toString());
		e.putString("LASTLOGINDATE",arrayList.get(0).getLastLoginDate());
		e.commit();
		
		loginflag=1;
		SignUp.signupflag = 0;
		flaglogin = 1;
		// The stored details must hold at least three newline-separated lines, with mobile at
		// index 1 and mail id at index 2. Fewer lines throw, and the catch below drops the wait
		// dialog and says the log-in failed.
		String[] user_detail=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
                getString("userdetails","").split("\n");
		 _mobile=user_detail[1];
	     _mailid=user_detail[2];
	     
	     // The location client is built only after a successful login, and its callbacks
	     // onConnected and onConnectionFailed continue the flow on this activity.
	     googleApiClient = new GoogleApiClient.Builder(this)
			        .addApi(LocationServices.API)
			        .addConnectionCallbacks(this)
			        .addOnConnectionFailedListener(this)
			        .build();

	     googleApiClient.connect();
		} else {
			if(waitingDialog != null) {
				waitingDialog.dismiss();
			}
			showToast("Please enter a valid mobile no and password !!!");
			txtuserId.setText("");
			txtPassword.setText("");
			txtuserId.requestFocus();
		}
     } catch(Exception e){
			if(waitingDialog != null) {
				waitingDialog.dismiss();
			}
			showToast("Unable to log in !!! ");
	}
           } 
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void SignUp(View v) {
		Intent in = new Intent(this, SignUp.class);
		startActivity(in);
	}

	public void ForgotPassword(View v) {
		Intent in = new Intent(this, Forgotpassword.class);
		startActivity(in);
	}
	@Override
    public void onStart() {
            super.onStart();
           FlurryAgent.onPageView();
            FlurryAgent.logEvent("LOGIN_PAGE_VIEW");
}
	
	public String getBranchID(String latitude,String longitude){
		 // The branch is chosen by the whole-degree prefix of both coordinates, e.g. latitude
		 // "19.5" with longitude "72.1" gives "2". When nothing matches, BranchID keeps its
		 // earlier value instead of being reset.
		 if((latitude.startsWith("28."))&&(longitude.startsWith("77."))){
			BranchID="1";
		}
		 else if((latitude.startsWith("19."))&&(longitude.startsWith("72."))){ 
			BranchID="2";
		}else if((latitude.startsWith("12."))&&(longitude.startsWith("77."))){
			BranchID="3";
		}else if((latitude.startsWith("17."))&&(longitude.startsWith("78."))){
			BranchID="4";
		}
		return BranchID;
	}

	private String latitude;
	private String longitude;
	private void handleLocationAndCabDataFromServer(LocationModel locationmodel) {
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
		// A true is_new_user flag maps to "1" and false maps to "0".
		boolean coupon=true;
		if(locationmodel!=null){
			coupon=locationmodel.getIs_new_user();
			if(coupon){
				_newuser="1";
			} else{
				_newuser=	"0";
			}
		}
		
		
		// Every extra is added even when it is null, so the map screen receives null for a missing
		// location, branch, coordinate or user detail.
		final Intent i;
		i = new Intent(this, GoogleMapsActivity.class);
		final Bundle b = new Bundle();
		b.putSerializable("Loc", locationmodel);
		b.putString("branch", BranchID);
		b.putString("mobile", _mobile);
		b.putString("mailid", _mailid);
		// Stays null when no model was passed in (no location fix to look cabs up with).
		b.putString("Coupon",_newuser);
		
		b.putString("Lat",lat);
		b.putString("Long",lng);
		
		i.putExtras(b);
		startActivity(i);
		// finish() removes the login screen from the back stack, so pressing Back on the map does
		// not return here.
		finish();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Any Play services connection failure shows the GPS prompt, and the flow does not go on
		// to the map screen.
		showGPSDisabledAlertToUser();
	}

	@Override
	public void onConnected(Bundle arg0) {
		Log.d(CorSplashAnimation.class.getName(), "onConnected : "+System.currentTimeMillis());
		// getLastLocation can return null when no fix is cached; in that case no cab data is
		// requested and the home opens without it.
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			
		longitude=String.valueOf(location.getLongitude());
		latitude =String.valueOf(location.getLatitude());
		BranchID = getBranchID(latitude,longitude);
		
		lat=latitude;
		lng=longitude;
		
		if(latitude!=null&&longitude!=null){
		// _mobile and _mailid were set in setDataToListView before the client was built, so they
		// are filled by the time this runs.
		GetJSonDataAsync getjson = new GetJSonDataAsync(this,BranchID,latitude,longitude,_mobile,_mailid,listner);
		getjson.execute("");
		}
		} else {
			handleLocationAndCabDataFromServer(null);
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects after a suspension; onConnected then runs again and can start a second cab
		// lookup.
		googleApiClient.connect();
	}
	
}
