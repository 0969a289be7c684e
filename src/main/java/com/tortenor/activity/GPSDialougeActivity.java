/*
 * Shows a GPS prompt as a full-width window; tapping its layout opens the system location
 * settings. checkConnectivity finishes the prompt when the GPS provider is on. Otherwise it
 * relaunches the prompt with the same intent and returns false. The static currentInstance holds
 * the most recently created prompt, so finishAct can close it from outside.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.fenlavik.activity.R;

public class GPSDialougeActivity extends Activity {
	public LinearLayout linerlayout;

	public static GPSDialougeActivity currentInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gpsdialouge);
		// Full width and content height, so the activity appears as a strip rather than a full
		// screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Each new instance replaces the static reference, so finishAct closes only the latest
		// one.
		currentInstance = this;
		linerlayout = (LinearLayout) findViewById(R.id.linerlayout);
		linerlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

			}
		});
	}

	public boolean checkConnectivity() {
		boolean enabled = true;
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGPSEnabled) {
			finish();

		} else {
			// restart this dialog until GPS is enabled
			Intent intent = getIntent();
			finish();
			// Restarts with the same intent, so the prompt reappears until GPS is enabled.
			startActivity(intent);
			enabled = false;
		}
		return enabled;
	}

	public static void finishAct() {
		try {
			// Before any instance has been created, currentInstance is null, and the resulting
			// exception is swallowed.
			currentInstance.finish();
		} catch (Exception e) {
		}

	}
}
