/*
 * Shows the driver name, driver mobile and car number from the extras at once, then starts two
 * separate requests. GetDriverImageURLAsync takes the home's static BranchID and the car number,
 * and a non-empty result is shown as text. TrackCarAsync fetches the cab's position once from the
 * booking id, call id and mobile. Neither request repeats, so the screen shows a single snapshot;
 * HOME_PAGE is set to 1 so the home's receivers stay quiet while this screen is up.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlavik.activity.R;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.google.gson.Gson;
import com.tortenor.async.GetDriverImageURLAsync;
import com.tortenor.datamodel.CabTrackModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Shows the driver and the car of a booking, the driver's photo, and where the cab is, how far
 * it is from the pickup and how soon it arrives.
 */
public class TrackMyCar extends Activity {

	private TextView txtCabLocation, txtDistance, txtArrivalTime, txtDriverPhoto;
	private String bookingId, callId, mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trackmycar);
		com.fenlavik.parsing.Constant.HOME_PAGE = 1;

		Bundle bundle = getIntent().getExtras();
		String carNo = bundle.getString("CARNO");
		bookingId = bundle.getString("BOOKINGID");
		callId = bundle.getString("CALLID");
		mobile = bundle.getString("Mobile");

		((TextView) findViewById(R.id.txtDriverName)).setText("Driver: " + bundle.getString("DRIVERNAME"));
		((TextView) findViewById(R.id.txtDriverMob)).setText("Mobile: " + bundle.getString("DRIVERMOB"));
		((TextView) findViewById(R.id.txtCarNo)).setText("Car no.: " + carNo);
		txtDriverPhoto = (TextView) findViewById(R.id.txtDriverPhoto);
		txtCabLocation = (TextView) findViewById(R.id.txtCabLocation);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		txtArrivalTime = (TextView) findViewById(R.id.txtArrivalTime);
		txtCabLocation.setText("Locating your car...");

		new GetDriverImageURLAsync(this, new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] objs, String result) {
				// A null or empty result leaves the photo label with its layout text.
				if (result != null && result.length() > 0) {
					txtDriverPhoto.setText("Driver's photo: " + result);
				}
			}
		}).execute(GoogleMapsActivity.BranchID, carNo);

		// Passes no parameters; the task reads bookingId, callId and mobile from the enclosing
		// activity.
		new TrackCarAsync().execute();
	}

	public void prev(View v) {
		super.onBackPressed();
	}

	/** Asks the booking service where the booking's cab is, as GetJSonDataAsync asks for nearby cabs. */
	class TrackCarAsync extends AsyncTask<String, Void, CabTrackModel> {

		@Override
		protected CabTrackModel doInBackground(String... params) {
			// Stays null on any failure, such as a network error or a body that is not valid JSON,
			// and onPostExecute then shows the not-available text.
			CabTrackModel model = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The values are joined into the query as they are, so a null BranchID or a
				// missing extra is sent as the text "null".
				HttpGet get = new HttpGet("http://tms.taxiservice.example:8097/RestService.asmx/GetCabTrackDetails?BranchID="
						+ GoogleMapsActivity.BranchID + "&BookingID=" + bookingId + "&CallID=" + callId + "&MobileNo=" + mobile);
				get.setHeader("content-type", "application/json");
				HttpResponse resp = httpClient.execute(get);
				String respStr = EntityUtils.toString(resp.getEntity());
				Log.e("Track Response : ", respStr);
				model = new Gson().fromJson(respStr, CabTrackModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}

		@Override
		protected void onPostExecute(CabTrackModel model) {
			// A model without coordinates counts as no answer; the distance and arrival labels
			// then keep their layout text.
			if (model == null || model.getCabLatLong() == null) {
				txtCabLocation.setText("Your car's location is not available yet.");
				return;
			}
			// With sub-zone "Saket", zone "South" and coordinates "28.5,77.2", the label reads
			// "Your car is at Saket, South (28.5,77.2)".
			txtCabLocation.setText("Your car is at " + model.getSubZone() + ", " + model.getZone()
					+ " (" + model.getCabLatLong() + ")");
			txtDistance.setText("Distance: " + model.getDistance());
			txtArrivalTime.setText("Arriving in " + model.getCabArrivalTime());
		}
	}
}
