/*
 * Shows one booking's details, passed in as Intent extras, and offers two actions: opening
 * TrackMyCar with the booking's driver and ids, or calling a call centre chosen from the address
 * text in GoogleMapsActivity.tempadd. onCreate reads the extras and fills the text views. It then
 * hides the tracking icon when no driver is shown or when the status rules tracking out. Several
 * booking values are static, so they hold whatever the latest onCreate set.
 */
package com.easy.parse.soap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.activity.TrackMyCar;
import com.tortenor.staticpages.CallUs;
import com.fenlavik.activity.R;

@SuppressLint("SimpleDateFormat")
public class NewsDetail extends Activity {
	private TextView bookingid, currentLoc, pickupdatetime, drivernametxt,
			driverCell, carNo;
	/**
	 * Each onCreate overwrites these for every instance, and the tracking click reads them when it
	 * runs, not when the screen was created.
	 */
	public static String bookingId, CarNo, callID,
			DriverName, DriverNo, TripStatus;
	private String message, CallCenterNo, intent, customermobile,
			pickuplocation, picupdate;
	private TextView textView12;
	private ImageView imgView, imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.after_booking_screen_easy1);

		textView12 = (TextView) findViewById(R.id.textView12);
		imgView = (ImageView) findViewById(R.id.imageView12);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		// The launching Intent must carry extras and a "message" string, since both are
		// dereferenced below without null checks.
		Bundle bundle1 = getIntent().getExtras();
		bundle1.getString("ActiveBooking");
		bookingId = bundle1.getString("bookingid");
		pickuplocation = bundle1.getString("pickuplocation");
		CarNo = bundle1.getString("carno");
		callID = bundle1.getString("callID");
		picupdate = bundle1.getString("picupdate");
		DriverName = bundle1.getString("drivername");
		DriverNo = bundle1.getString("drivermob");
		message = bundle1.getString("message");
		intent = bundle1.getString("int");
		customermobile = bundle1.getString("Mobile");

		bookingid = (TextView) findViewById(R.id.textView2);
		currentLoc = (TextView) findViewById(R.id.textView3);
		pickupdatetime = (TextView) findViewById(R.id.textView4);
		drivernametxt = (TextView) findViewById(R.id.textView5);
		driverCell = (TextView) findViewById(R.id.textView6);
		carNo = (TextView) findViewById(R.id.textView7);

		bookingid.setText(bookingId);
		currentLoc.setText(this.pickuplocation);
		pickupdatetime.setText(this.picupdate);
		drivernametxt.setText(DriverName);
		driverCell.setText(DriverNo);
		carNo.setText(CarNo);

		// No driver assigned yet: nothing to track
		if (driverCell.getText().toString().isEmpty()
				&& drivernametxt.getText().toString().isEmpty()
				&& carNo.getText().toString().isEmpty()) {

			imgView.setVisibility(View.INVISIBLE);
		}

		driverCell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Because && binds tighter than ||, the "existing" check applies only to "NO SHOW". For
		// example, "Cancelled" hides the icon whatever "int" holds, while "NO SHOW" hides it only
		// when "int" is "existing".
		if (message.equalsIgnoreCase("Cancelled")
				|| message.equalsIgnoreCase("PAX CANCEL")
				|| message.equalsIgnoreCase("Executed")
				|| message.equalsIgnoreCase("NO SHOW")
				&& intent.equalsIgnoreCase("existing")
				|| message.equalsIgnoreCase("PENDING")) {
			imgView.setVisibility(View.INVISIBLE);
		}

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(NewsDetail.this, TrackMyCar.class);
				in.putExtra("DRIVERNAME", DriverName);
				in.putExtra("CARNO", CarNo);
				in.putExtra("DRIVERMOB", DriverNo);
				in.putExtra("BOOKINGID", bookingId);
				in.putExtra("CALLID", callID);
				in.putExtra("Mobile", customermobile);
				startActivity(in);
				// Finishing removes this screen from the back stack, so leaving TrackMyCar does
				// not return here.
				finish();
			}

		});

		// Call the call centre of the city in the current address
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first matching city wins. If none matches, the call-us page lists each
				// city's number.
				if (GoogleMapsActivity.tempadd.contains("New Delhi")
						|| GoogleMapsActivity.tempadd.contains("Gurgaon")
						|| GoogleMapsActivity.tempadd.contains("Noida")
						|| GoogleMapsActivity.tempadd.contains("Faridabad")) {
					// Matching is a case-sensitive substring test, so an address containing "new
					// delhi" in lower case falls through to the call-us page.
					CallCenterNo = "01100000001";
				} else if (GoogleMapsActivity.tempadd.contains("Mumbai")) {
					CallCenterNo = "02200000002";
				} else if (GoogleMapsActivity.tempadd.contains("Bangalore")
						|| GoogleMapsActivity.tempadd.contains("Bengaluru")) {
					CallCenterNo = "08000000003";
				} else if (GoogleMapsActivity.tempadd.contains("Hyderabad")) {
					CallCenterNo = "08400000004";
				} else {
					startActivity(new Intent(NewsDetail.this, CallUs.class));
					// Returning stops the code from dialing CallCenterNo, a field that may still
					// hold the number from an earlier click.
					return;
				}

				String phoneCallUri = "tel:" + CallCenterNo;
				// The CALL action dials at once instead of opening the dialer, and Android permits
				// it only with the CALL_PHONE permission.
				Intent phoneCallIntent = new Intent("android.intent.action.CALL");

				phoneCallIntent.setData(Uri.parse(phoneCallUri));

				startActivity(phoneCallIntent);

			}
		});

	}

	/**
	 * Has the public void method shape with a View parameter that a layout onClick attribute
	 * requires, and runs the default back handling.
	 */
	public void prev(View view) {

		super.onBackPressed();

	}

}
