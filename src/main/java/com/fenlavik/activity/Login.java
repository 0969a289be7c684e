/*
 * Login screen that, on a button press, sends fixed phone, password and client id parameters to a
 * server endpoint in a background task, then opens the booking screen for the records returned.
 * Both logMeIn and signUp check connectivity first and otherwise show a toast. The task shows a
 * progress dialog, fills the shared arrayList from NewsParser off the main thread, then hands back
 * to setDataToListView on the main thread. onCreate only logs the screen size and the mobile
 * network type.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.List;

public class Login  extends Activity{
	String phoneno="5550100000";
	String password="PASSWORD";
	String clientid="YOUR_CLIENT_ID";
	/**
	 * Built once, when the object is constructed, from the three fields above, so later changes to
	 * those fields do not change the query string that logMeIn sends.
	 */
	String tempparameter= "PhoneNo="+phoneno+"&password="+password+"&clientid="+clientid;
	/**
	 * Written by the task's doInBackground and read by setDataToListView; it stays null until the
	 * first request finishes.
	 */
	List<Constant> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginxml);


		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		System.out.println("screenWidth "+screenWidth+"screenHeight "+screenHeight);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		if (tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA){
			Log.d("Type","3g");
		} else if (tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA){
			Log.d("Type","4g");
		} else if (tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_GPRS){
			Log.d("Type","GPRS");
		} else if (tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_EDGE){
			Log.d("Type","EDGE 2g");
		} 
	}

	public void signUp(View v){
		// The splash activity is started before the network check, so it opens even when the
		// request is skipped.
		Intent in = new Intent(this, CorSplashAnimation.class);
		startActivity(in);

		if(Utils.isNetworkAvailable(this)) {
			// This local string shadows the field; the task below sends it as its parameters.
			String tempparameter="";
			new MyRssReadTask().execute(Constant.temp_url_tortenor,tempparameter,Constant.GetNearbyCabLocationMethod);
		}
		else {
			Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
	}

	public void logMeIn(View v){
		if(Utils.isNetworkAvailable(this)) {
			new MyRssReadTask().execute(Constant.temp_url,this.tempparameter,Constant.verifyLoginMethod);
		}
		else {
			Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
	}

	class	MyRssReadTask extends AsyncTask<String, Void, Void> {
		ProgressDialog waitingDialog;
		@Override
		protected void onPreExecute() {
			waitingDialog = new ProgressDialog(Login.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... urls) {
			// Performs the request that was passed: url, parameters, method
			arrayList=new NewsParser().getData(urls[0], urls[1], urls[2], Login.this);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			// Runs on the main thread after doInBackground has assigned arrayList; if getData
			// returned null, the size() call in setDataToListView throws.
			setDataToListView();
			super.onPostExecute(result);
		}

	}

	protected void setDataToListView() {
		System.out.println("arraylist"+arrayList.size());
		// Logs each record's booking id and starts one booking screen per record, so an empty list
		// starts none.
		for(int i=0;i<arrayList.size();i++){

			System.out.println("arraylist"+arrayList.get(i).getBookingId().toString());

			Intent in = new Intent(this, MylesCarBookActivity.class);
			startActivity(in);
		}
	}

	void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
