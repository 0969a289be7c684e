/*
 * Shows the user's name, mobile number and email in three editable fields. They are filled from
 * the "userdata" intent extra or, failing that, from the "userdetails" preference, and prev acts
 * as a back press.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;

import java.util.Hashtable;

public class UserData extends Activity {

	private EditText edName;
	private EditText edMobile;
	private EditText edEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_data1);

		Constant.HOME_PAGE = 1;
		Constant.APP_OPEN = 2;

		// Tracking errors are ignored so the profile still loads.
		try {
			Hashtable<String, Object> extraParams = new Hashtable<>();
			MimezaInAppTracker.inAppTrackerViewName(this, "User Profile Page",
					"", "", extraParams);
		} catch (Exception e) {
		}

		edName = (EditText) findViewById(R.id.textView2);
		edMobile = (EditText) findViewById(R.id.textView3);
		edEmail = (EditText) findViewById(R.id.textView4);

		Intent intent = getIntent();
		String[] userdata;
		try {
			// Line layout is name, mobile, email. A missing extra or fewer than three lines throws
			// and falls back to the stored "userdetails" preference in the same layout, if any.
			userdata = intent.getStringExtra("userdata").split("\n");
			edName.setText(userdata[0]);
			edMobile.setText(userdata[1]);
			edEmail.setText(userdata[2]);
		} catch (Exception e) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String userdetails = prefs.getString("userdetails", "");
			userdata = userdetails.split("\n");
			// An absent preference gives "", which splits to one empty element, so the fields stay
			// blank. Three or more lines fill them in order.
			if (userdata.length > 2) {
				edName.setText(userdata[0]);
				edMobile.setText(userdata[1]);
				edEmail.setText(userdata[2]);
			}
		}

	}

	/**
	 * Takes a View so it can serve as a click handler, and does the same as pressing back.
	 */
	public void prev(View myView) {
		super.onBackPressed();
	}

}
