/*
 * Shows a just-created cab booking and polls a SOAP booking-detail service in the background until
 * a driver is assigned or the trip ends. After too many unresolved polls it cancels the booking.
 * onCreate fills the booking fields from Constant.Bookingdetail, stores the request in the shared
 * con object and starts AsyncCallWS. Each task runs callWebService off the main thread, which
 * writes the static trip fields through Showresult; onPostExecute then reads them to fill views,
 * dismiss the progress dialog or chain another task. A separate cancel call writes status and msg,
 * which pick the final toast.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.tortenor.staticpages.CallUs;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;
import com.fenlavik.paymentgateway.ResponseScreen;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ShowDetail extends Activity {
	ImageView imageView1;

	GPSTracker gps;

	Constant con = new Constant();
	ResponseScreen RS = new ResponseScreen();

	TextView bookingid, currentLoc, pickupdatetime, drivername, driverCell,
			carNo;

	/**
	 * Static, so every instance shares them. Showresult writes them on a background thread;
	 * onPostExecute and TrackMyCar read them on the main thread.
	 */
	public static String TripStatus, DriverName, DriverNo, CarNo, Carid;
	/**
	 * Counts re-polls across the chained AsyncCallWS tasks. A waiting status re-polls only while
	 * this is below 150, and an assigned driver sets it to 200, above that cap.
	 */
	int counter = 0;
	/**
	 * Starts at 0, so the first back press always gives a difference over 2000 and shows the hint
	 * toast.
	 */
	private long backPressedTime = 0;
	/**
	 * Taken from index 4 of Constant.Bookingdetail and sent as CallID by the cancel request.
	 */
	String tempCallID;
	String CallCenterNo;

	Button textView12;
	/**
	 * One dialog is shared by the whole polling chain; null means it was dismissed, or never
	 * shown.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * Written by Showresult1 on a background thread and read in AsyncCancelBooking.onPostExecute
	 * once that call ends.
	 */
	String status, msg;
	String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.after_booking_screen_easy);
		// Analytics setup is wrapped so that a failure here is ignored and the screen still opens.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);
			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Show Detail Page", "",
					"", extraParams);
		} catch (Exception e) {

		}
		// The passenger phone, later sent as CancelledBy when the booking is cancelled.
		number = NewsParser.Phone1;

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tempadd = GoogleMapsActivity.tempadd;
				// Matching is by case-sensitive substring of the map address, and the first branch
				// that matches wins. An address containing "Noida" gets the first number, even if
				// another city name also appears.
				if (tempadd.contains("New Delhi")
						|| tempadd.contains("Gurgaon")
						|| tempadd.contains("Noida")
						|| tempadd.contains("Faridabad")
						|| tempadd.contains("Ghaziabad")) {
					CallCenterNo = "01100000000";
				} else if (tempadd.contains("Mumbai")) {
					CallCenterNo = "02200000000";
				} else if (tempadd.contains("Bangalore")
						|| tempadd.contains("Bengaluru")) {
					CallCenterNo = "08000000000";
				} else if (tempadd.contains("Hyderabad")) {
					CallCenterNo = "08400000000";
				} else {
					// another city: the call-us page lists each city's number
					startActivity(new Intent(ShowDetail.this, CallUs.class));
					return;
				}
				String phoneCallUri = "tel:" + CallCenterNo;
				// ACTION_CALL places the call at once instead of opening the dialer; Android
				// allows it only with the CALL_PHONE permission.
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
			}
		});

		bookingid = (TextView) findViewById(R.id.textView2);
		currentLoc = (TextView) findViewById(R.id.textView3);
		pickupdatetime = (TextView) findViewById(R.id.textView4);
		drivername = (TextView) findViewById(R.id.textView5);
		driverCell = (TextView) findViewById(R.id.textView6);
		carNo = (TextView) findViewById(R.id.textView7);

		gps = new GPSTracker(ShowDetail.this);
		try {

			// Bookingdetail holds the booking id at index 0, the location at 1, the raw pickup
			// time at 2 and the call id at 4. If any step throws, the empty catch skips the rest,
			// so no poll starts.
			String pickDT = RS.convertDate1(Constant.Bookingdetail.get(2));
			bookingid.setText(Constant.Bookingdetail.get(0));
			currentLoc.setText(Constant.Bookingdetail.get(1));
			pickupdatetime.setText(pickDT);

			String BranchID = GoogleMapsActivity.BranchID;
			String temppaxcontact = NewsParser.Phone1;

			// Built as key=value pairs joined by &, which callWebService splits apart again, so no
			// value may contain & or =.
			String tempparameter = "BranchID=" + BranchID + "&CallerNo="
					+ temppaxcontact + "&BookingID="
					+ Constant.Bookingdetail.get(0);

			String temp_method_name = "BookingDetail";
			String temp_url = Constant.temp_url;
			tempCallID = Constant.Bookingdetail.get(4);
			// doInBackground reads the request back from con, so these setters must run before
			// execute.
			con.setParameter(tempparameter);
			con.setMethodname(temp_method_name);
			con.setUrl(temp_url);

			AsyncCallWS task = new AsyncCallWS();

			task.execute();

		} catch (Exception e) {
		}

	}

	/**
	 * Synchronized on the activity, so a poll and a cancel request never run at the same time.
	 * Each &-separated pair is split on =, and a key with nothing after = is sent with an empty
	 * value. For "BranchID=5&CallerNo=&BookingID=9", CallerNo splits to just ["CallerNo"], since
	 * split drops trailing empty strings, and gets "". The single-pair branch has no such fallback
	 * and needs a value.
	 */
	synchronized public void callWebService(String param, String methodname,
			String url) {

		System.out.println("log me in excute");
		// A failed request leaves no status or driver from an earlier one
		TripStatus = DriverName = DriverNo = CarNo = null;

		SoapObject request = new SoapObject(Constant.WEBSERVICE_NAMESPACE,
				methodname);
		String props[] = param.split("&");

		if (props.length > 1) {
			for (int k = 0; k < props.length; k++) {
				String property[] = props[k].split("=");
				if (property.length > 1) {
					request.addProperty(property[0], property[1]);
				} else {
					request.addProperty(property[0], "");
				}
			}
		} else {
			String property[] = param.split("=");
			request.addProperty(property[0], property[1]);
		}

		// Builds a SOAP 1.1 envelope whose custom header carries the UserID and Pwd elements.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		Element header = new Element().createElement(Constant.WEBSERVICE_NAMESPACE,
				"mySoapHeader");
		Element userId = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "UserID");
		userId.addChild(Node.TEXT, "current");
		header.addChild(Node.ELEMENT, userId);

		Element wssePassword = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "Pwd");
		wssePassword.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
		header.addChild(Node.ELEMENT, wssePassword);
		envelope.headerOut = new Element[1];
		envelope.headerOut[0] = header;

		// dotNet makes ksoap2 encode the parameters the way a .NET web service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// 60000 ms timeout for the booking-detail request.
		final HttpTransportSE androidHttpTransport = new HttpTransportSE(url,
				60000);
		final String SOAP_ACTION = Constant.WEBSERVICE_NAMESPACE + methodname;
		SoapObject result = null;
		try {
			// If any step here throws, the fields cleared above stay null, and onPostExecute
			// treats that as an unknown status.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			result = (SoapObject) envelope.bodyIn;
			System.out.println("result " + result.toString());
			Showresult(methodname, result);
		} catch (SocketTimeoutException ex) {

		} catch (IOException ex) {
			System.out.println("result " + ex.getMessage());
		} catch (final Exception e) {

			System.out.println("result " + e.getMessage());

			e.printStackTrace();
		}
	}

	/**
	 * Walks the first body property to diffgram and NewDataSet, then takes NewDataSet's first
	 * child as the booking row. If that chain throws, the exception reaches callWebService's
	 * catch. Each column is read in its own try, so a missing column leaves only that field null.
	 */
	private void Showresult(String methodname, SoapObject result) {

		if (methodname.equalsIgnoreCase("BookingDetail")) {

			SoapObject dataSet = (SoapObject) result.getProperty(0);
			SoapObject diffgram = (SoapObject) dataSet
					.getProperty("diffgram");
			SoapObject NewDataSet = (SoapObject) diffgram
					.getProperty("NewDataSet");
			SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");
			SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(0);
			try {
				DriverName = RepInfo.getPropertyAsString("DRIVERNAME");
			} catch (Exception e) {
			}

			try {
				DriverNo = RepInfo.getPropertyAsString("DRIVERMOBILENO");
			} catch (Exception e) {
			}

			try {
				CarNo = RepInfo.getPropertyAsString("VehicleNo");
			} catch (Exception e) {
			}

			try {
				TripStatus = RepInfo.getPropertyAsString("TripStatus");
				System.out.println("result " + TripStatus);
			} catch (Exception e) {
			}

		}

	}

	public class AsyncCallWS extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Later polls in the chain skip this, so one dialog stays up for the whole wait. The
			// last two arguments make it indeterminate and not cancelable by the user.
			if (progressDialog == null) {
				progressDialog = ProgressDialog
						.show(ShowDetail.this,
								"",
								"Dear Guest, Your booking is successfully created. You will receive Cab details through SMS. Please wait. While your driver details are being fetched.",
								true, false);
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			// The varargs are ignored; the request comes from con, as set in onCreate.
			callWebService(con.getParameter(), con.getMethodname(),
					con.getUrl());

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// A closed screen polls no more
			if (isDestroyed())
				return;
			// No status came back: asked again, as for an unknown one
			if (TripStatus == null)
				TripStatus = "UnKnown";

			if (progressDialog != null) {

				// Assigned or final statuses end the wait. The three waiting statuses below leave
				// the dialog up while polling continues.
				if (TripStatus.equalsIgnoreCase("AWARDED")
						|| TripStatus.equalsIgnoreCase("Running")
						|| TripStatus.equalsIgnoreCase("Cab Assigned")
						|| TripStatus.equalsIgnoreCase("Executed")
						|| TripStatus.equalsIgnoreCase("Manual Assigned")
						|| TripStatus.equalsIgnoreCase("Pending")
						|| TripStatus.equalsIgnoreCase("Cancelled")
						|| TripStatus.equalsIgnoreCase("PAX CANCEL")) {

					progressDialog.dismiss();
					progressDialog = null;
					System.out.println("result - dialog dismissed");

				}
			}

			// Each waiting status starts the next task at once, with no delay. Counting the first
			// poll, at most 151 requests go out (counter 0 up to 150) before the booking is
			// cancelled.
			if (TripStatus.equalsIgnoreCase("Accepted")) {
				try {
					// Poll again until a cab is assigned; give up and cancel after 150 tries
					if (counter < 150) {

						AsyncCallWS task = new AsyncCallWS();
						// Call AsyncTask execute Method
						task.execute();
						counter++;

					} else {
						progressDialog.dismiss();
						progressDialog = null;
						cancelBooking();

					}
				}

				catch (Exception e) {
					e.printStackTrace();

				}
			} else if (TripStatus.equalsIgnoreCase("Under Biding Process")) {

				try {
					if (counter < 150) {

						AsyncCallWS task = new AsyncCallWS();
						// Call AsyncTask execute Method
						task.execute();
						counter++;

					} else {
						progressDialog.dismiss();
						progressDialog = null;
						cancelBooking();
					}
				}

				catch (Exception e) {
					e.printStackTrace();

				}
			} else if (TripStatus.equalsIgnoreCase("No Bidding")
					|| TripStatus.equalsIgnoreCase("UnKnown")) {

				// A null status reaches this branch, having been mapped to UnKnown above.
				if (counter < 150) {

					AsyncCallWS task = new AsyncCallWS();
					task.execute();
					counter++;

				} else {
					progressDialog.dismiss();
					progressDialog = null;
					cancelBooking();

				}
			} else if (TripStatus.equalsIgnoreCase("AWARDED")
					|| TripStatus.equalsIgnoreCase("Running")
					|| TripStatus.equalsIgnoreCase("Cab Assigned")
					|| TripStatus.equalsIgnoreCase("Executed")
					|| TripStatus.equalsIgnoreCase("Manual Assigned")
					|| TripStatus.equalsIgnoreCase("Pending")) {

				// An assigned driver is shown, and no further task is started from this branch.
				try {

					drivername.setText(DriverName);
					driverCell.setText(DriverNo);
					carNo.setText(CarNo);
					// Lifts counter above the 150 cap.
					counter = 200;

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (TripStatus.equalsIgnoreCase("Cancelled")
					|| TripStatus.equalsIgnoreCase("PAX CANCEL")) {

				// The trip is over, so the track-my-car control is hidden along with the notice.
				try {

					drivername.setText(DriverName);
					driverCell.setText(DriverNo);
					carNo.setText(CarNo);
					ImageView trackMyCar = (ImageView) findViewById(R.id.imageView12);
					trackMyCar.setVisibility(View.GONE);
					Toast.makeText(
							ShowDetail.this.getBaseContext(),
							"Dear Customer, due to non avalability of cabs in your area, We cannot process your request",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Without a network only a toast shows and the booking stays uncancelled, even though the
	 * caller has already dismissed the dialog.
	 */
	public void cancelBooking() {

		if (Utils.isNetworkAvailable(this))
			new AsyncCancelBooking().execute();
		else
			Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT)
					.show();

	}

	synchronized public void callCancelWebService() {
		// A failed call keeps no answer from an earlier cancel
		status = null;
		// Preset so that any failed call still leaves readable text for the final toast.
		msg = "Error in reaching our server. You may be on a slow network";

		// Only the request object uses this local namespace; the header and SOAP action still use
		// Constant.WEBSERVICE_NAMESPACE.
		String WEBSERVICE_NAMESPACE = "http://tempuri.org/";

		String url = "http://tms.example:8097/";
		// Parsed below the same way as in callWebService, so an unset tempCallID is sent as the
		// text "null".
		String parameter = "BranchID=" + GoogleMapsActivity.BranchID
				+ "&CallID=" + tempCallID + "&CancelledBy=" + number;
		String methodname = "CancelBooking";

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		String props[] = parameter.split("&");

		if (props.length > 1) {
			for (int k = 0; k < props.length; k++) {
				String property[] = props[k].split("=");
				if (property.length > 1) {
					request.addProperty(property[0], property[1]);
				} else {
					request.addProperty(property[0], "");
				}
			}
		} else {
			String property[] = parameter.split("=");
			request.addProperty(property[0], property[1]);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		Element header = new Element().createElement(Constant.WEBSERVICE_NAMESPACE,
				"mySoapHeader");
		Element userId = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "UserID");
		// The cancel header sends a different UserID from the booking-detail header.
		userId.addChild(Node.TEXT, "mobile");
		header.addChild(Node.ELEMENT, userId);

		Element wssePassword = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "Pwd");
		wssePassword.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
		header.addChild(Node.ELEMENT, wssePassword);
		envelope.headerOut = new Element[1];
		envelope.headerOut[0] = header;

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// No timeout is passed here, so the transport keeps its own default.
		final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		final String SOAP_ACTION = Constant.WEBSERVICE_NAMESPACE + methodname;
		SoapObject result = null;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			result = (SoapObject) envelope.bodyIn;
			System.out.println("result " + result.toString());
			Showresult1(methodname, result);
		} catch (SocketTimeoutException ex) {
			System.out.println("result" + ex.getMessage());
		} catch (IOException ex) {
			System.out.println("result" + ex.getMessage());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status and Msg are read straight from the response body, each on its own, so a missing Msg
	 * keeps the preset error text.
	 */
	private void Showresult1(String methodname, SoapObject result) {

		if (methodname.equalsIgnoreCase("CancelBooking")) {

			try {
				status = result.getPropertyAsString("Status");
			} catch (Exception e) {
			}
			try {
				msg = result.getPropertyAsString("Msg");
			} catch (Exception e) {
			}

		}

	}

	class AsyncCancelBooking extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... urls) {
			callCancelWebService();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses without clearing the field; the next line decides which toast to show.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Calling equalsIgnoreCase on the literal keeps a null status out of the success
			// branch.
			if ("OK".equalsIgnoreCase(status)) {

				ImageView trackMyCar = (ImageView) findViewById(R.id.imageView12);
				trackMyCar.setVisibility(View.GONE);

				Toast.makeText(
						ShowDetail.this,
						"Dear Customer, due to non avalability of cabs in your area, We cannot process your request.",
						Toast.LENGTH_LONG).show();

			} else {
				// Shows the server's Msg, or the preset network error if the call failed.
				Toast.makeText(ShowDetail.this, msg, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Passes the static trip fields, which stay null until a poll has returned them.
	 */
	public void TrackMyCar(View v) {
		Intent in = new Intent(ShowDetail.this, TrackMyCar.class);
		in.putExtra("DRIVERNAME", DriverName);
		in.putExtra("CARNO", CarNo);
		in.putExtra("DRIVERMOB", DriverNo);
		in.putExtra("BOOKINGID", Constant.Bookingdetail.get(0));

		startActivity(in);

	}

	/**
	 * Set to 1 on both routes back to the map; nothing in this class reads it.
	 */
	public static int flag = 0;

	@Override
	public void onBackPressed() {

		// Two presses within 2000 ms leave the screen. With the first at time t, a second at
		// t+1500 leaves, while one at t+2500 only shows the toast again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - backPressedTime) > 2000) {
			backPressedTime = currentTime;
			Toast.makeText(this, "Press back again to go to map",
					Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
			flag = 1;
			Intent in = new Intent(ShowDetail.this, GoogleMapsActivity.class);
			// CLEAR_TOP returns to an existing map screen in the task and finishes the screens
			// above it.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}

	}

	public void prev(View v) {
		flag = 1;
		Intent in = new Intent(ShowDetail.this, GoogleMapsActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog here stops a still-showing dialog from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so returning to it logs another page view.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("SHOW_DETAIL_BOOKING_PAGE_VIEW");
	}

}
