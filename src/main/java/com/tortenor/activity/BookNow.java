/*
 * Shows a booking confirmation screen and, when the user taps Yes, creates the booking through a
 * CreateBooking SOAP call. onCreate reads the booking fields from the intent extras and the
 * guest's name, contact and email from the "userdetails" preference. The Yes handler then calls
 * bookNowFinal, which packs everything into one "key=value&..." string and stores it, with the
 * method name and URL, in the Constant object. AsyncCallWS reads that object on a worker thread
 * and calls callWebService, which rebuilds the string into SOAP properties and has Showresult copy
 * the reply into fields. onPostExecute then reads the static TripStatus and either opens
 * ShowDetailsBookLater or shows a failure dialog.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BookNow extends Activity {
	// constant class object
	private Constant con = new Constant();

	// view object
	private TextView mobile, location, datenTime;
	private EditText edtDiscount;
	public String PickupAddress;
	public String SerialNo;
	public static String TripStatus;
	/**
	 * Static, so it outlives this instance. It is first set from the "PickupDateTime" extra and
	 * later overwritten by Showresult when the reply carries that column, so the value sent and
	 * the value shown afterwards can differ.
	 */
	public static String PickupDateTime;
	public static String CallID;
	private Button btnYes, btnNo;
	private String[] parts = null;
	private String tempemailid;
	private String templong;
	private String templat;
	private String tempdistance;
	private String tempclientid;
	private String temppassword;
	private String tempPickupDateTime;
	private String temppaxcontact;
	private String temppaxname;
	public static String CallerNo;
	/**
	 * discountCode starts empty and is replaced on Yes by the text field, or by coupon when the
	 * field is empty. coupon comes from the "Coupon" extra and may be null.
	 */
	private String discountCode = "", coupon;

	// progress dialouge
	private ProgressDialog progressDialog;

	// Booking details
	private String BranchID;
	private String PickupAdd;
	private String PickupSubUrb;
	private String PickupLandMark;
	private String PickupLatLon;
	private String DestiAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_dialog);

		com.fenlavik.parsing.Constant.APP_OPEN = 2;

		// Analytics setup errors are swallowed so the booking screen still opens.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);

			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Book Now Page", "",
					"", extraParams);

		} catch (Exception e) {
		}

		// initialize all variables

		init();

		// The launching intent must carry extras; getExtras() returns null otherwise, and the next
		// line would throw.
		Bundle bundle = getIntent().getExtras();
		BranchID = bundle.getString("BranchId");
		tempPickupDateTime = bundle.getString("TempPickupDateTime");
		PickupAdd = bundle.getString("PickupAdd");
		PickupDateTime = bundle.getString("PickupDateTime");
		PickupSubUrb = bundle.getString("PickupSubUrb");
		PickupLandMark = bundle.getString("PickupLandMark");
		PickupLatLon = bundle.getString("PickupLatLon");
		DestiAdd = bundle.getString("DestiAdd");
		coupon = bundle.getString("Coupon");
		// get the saved data from preferences

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		String temp = settings.getString("userdetails", "");

		parts = temp.split("\n");

		temppaxname = parts[0];
		temppaxcontact = parts[1];
		tempemailid = parts[2];

		mobile.setText("Mobile: " + temppaxcontact);
		location.setText("Location: " + PickupAdd);
		datenTime.setText("PickUp Date/Time: " + tempPickupDateTime);

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both buttons stay disabled for the rest of this screen, so a second tap cannot
				// start a duplicate booking. Each outcome in onPostExecute ends by finishing the
				// activity.
				btnYes.setEnabled(false);
				btnNo.setEnabled(false);
				discountCode = edtDiscount.getText().toString();
				// Falls back to the intent's coupon. If that is null too, String.valueOf in
				// bookNowFinal sends the literal "null" as coupon_code.
				if (discountCode.equalsIgnoreCase("")) {
					discountCode = coupon;
				}
				bookNowFinal();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	// initialize all views
	public void init() {

		mobile = (TextView) findViewById(R.id.dialogText2);
		location = (TextView) findViewById(R.id.dialogText3);
		datenTime = (TextView) findViewById(R.id.dialogText4);
		edtDiscount = (EditText) findViewById(R.id.discountedittext);
		btnYes = (Button) findViewById(R.id.dialogButtonOK);
		btnNo = (Button) findViewById(R.id.dialogButtonNO);

		// initailize the progress dialouge
		progressDialog = new CustomProgressDialog(this);
	}

	// method to invoke th ws
	public synchronized void callWebService(String param, String methodname,
			String url) {

		System.out.println("log me in excute");

		// Create request
		SoapObject request = new SoapObject(Constant.WEBSERVICE_NAMESPACE,
				methodname);

		// The parameter string is split on "&", then each pair on "=". With two or more pairs, a
		// value is URL-decoded, and a pair with no value (for example "coupon_code=") is sent as
		// "". So "BranchID=5&GuestName=A%26B" gives BranchID "5" and GuestName "A&B".
		String preProperties[] = param.split("&");

		if (preProperties.length > 1) {
			for (int k = 0; k < preProperties.length; k++) {

				String properties[] = preProperties[k].split("=");

				if (properties.length > 1)
					request.addProperty(properties[0], URLDecoder.decode(properties[1]));
				else
					request.addProperty(properties[0], "");

			}
		} else {
			// A string with a single pair takes this branch. Its value is added as is, without
			// URL-decoding, and the pair must contain "=".
			String preProperties1[] = param.split("=");

			request.addProperty(preProperties1[0], preProperties1[1]);
		}

		// SOAP 1.1 envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);

		// credentials header
		org.kxml2.kdom.Element header = new org.kxml2.kdom.Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "mySoapHeader");

		// Every request carries a custom mySoapHeader in the service namespace, holding a UserID
		// element and a Pwd element.
		org.kxml2.kdom.Element userId = new org.kxml2.kdom.Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "UserID");
		userId.addChild(org.kxml2.kdom.Node.TEXT, "current");
		header.addChild(org.kxml2.kdom.Node.ELEMENT, userId);

		org.kxml2.kdom.Element wssePassword = new org.kxml2.kdom.Element()
				.createElement(Constant.WEBSERVICE_NAMESPACE, "Pwd");
		wssePassword.addChild(org.kxml2.kdom.Node.TEXT, "YOUR_SERVICE_PASSWORD");
		header.addChild(org.kxml2.kdom.Node.ELEMENT, wssePassword);

		envelope.headerOut = new org.kxml2.kdom.Element[] { header };

		// dotNet = true makes ksoap2 serialize the request in the form .NET web services expect.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		// The SOAPAction header is the namespace joined directly to the method name, with nothing
		// added in between.
		String SOAP_ACTION = Constant.WEBSERVICE_NAMESPACE + methodname;

		SoapObject result;
		// On any failure only a log line is written and TripStatus and CallID stay null.
		TripStatus = null;
		CallID = null;
		try {

			// Invoke web service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			result = (SoapObject) envelope.bodyIn;

			System.out.println("Book Final result " + result.toString());

			Showresult(methodname, result);

		}

		catch (SocketTimeoutException ex) {
			System.out.println("result" + ex);
		} catch (IOException ex) {
			System.out.println("result" + ex);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Handles only CreateBooking replies. It walks a .NET DataSet: first property, then diffgram,
	 * then NewDataSet, then its first child row. Each column is read in its own try, so a missing
	 * column leaves that field at its previous value. TripStatus and CallID were nulled before the
	 * call, but PickupAddress and SerialNo were not.
	 */
	private void Showresult(String methodname, SoapObject result) {

		if (methodname.equalsIgnoreCase("CreateBooking")) {

			if (result != null) {

				SoapObject node = null;
				SoapObject repInfo = null;

				node = (SoapObject) result.getProperty(0);
				node = (SoapObject) node.getProperty("diffgram");
				node = (SoapObject) node.getProperty("NewDataSet");

				SoapObject Table = (SoapObject) node.getProperty("Table");

				repInfo = (SoapObject) node.getProperty(0);

				try {

					PickupAddress = repInfo.getPropertyAsString("PickupAddress");
				} catch (Exception e) {
				}

				try {

					PickupDateTime = repInfo
							.getPropertyAsString("PickupDateTime");
				} catch (Exception e) {
				}

				try {

					TripStatus = repInfo.getPropertyAsString("TripStatus");
				} catch (Exception e) {
				}

				try {

					SerialNo = repInfo.getPropertyAsString("SerialNo");
				} catch (Exception e) {
				}

				try {

					CallID = repInfo.getPropertyAsString("CallID");
				} catch (Exception e) {
				}
			}

		}

	}

	// Book Now final
	public void bookNowFinal() {

		// Values are URL-encoded, so an "&" or "=" in one is not split apart again by
		// callWebService, which decodes them.
		String tempparameter = "BranchID=" + BranchID + "&CustomerMobile="
				+ URLEncoder.encode(temppaxcontact) + "&GuestName=" + URLEncoder.encode(temppaxname)
				+ "&PickupDateTime=" + URLEncoder.encode(PickupDateTime) + "&PickupAdd="
				+ URLEncoder.encode(PickupAdd) + "&PickupSubUrb=" + URLEncoder.encode(PickupSubUrb)
				+ "&PickupLandMark=" + URLEncoder.encode(PickupLandMark) + "&PickupLatLon="
				+ URLEncoder.encode(PickupLatLon) + "&DestiAdd=" + URLEncoder.encode(DestiAdd) + "&coupon_code="
				+ URLEncoder.encode(String.valueOf(discountCode));

		String temp_method_name = "CreateBooking";

		String temp_url = Constant.temp_url;

		System.out.println("tempparameter" + tempparameter);

		// save the webservice parameters
		con.setParameter(tempparameter);
		con.setMethodname(temp_method_name);
		con.setUrl(temp_url);

		// call async class to i w s
		AsyncCallWS task = new AsyncCallWS();
		task.execute();
	}

	// Async class to pass parameter to webservice

	public class AsyncCallWS extends AsyncTask<String, Void, Void> {
		/**
		 * Runs on a worker thread. The result reaches onPostExecute only through the fields
		 * written by Showresult, not through the return value.
		 */
		@Override
		protected Void doInBackground(String... params) {

			callWebService(con.getParameter(), con.getMethodname(),
					con.getUrl());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Dismissed before the outcome is checked, so it closes on both success and failure.
			progressDialog.dismiss();

			Intent intent = new Intent(BookNow.this,
					ShowDetailsBookLater.class);

			try {

				// A null TripStatus (the call failed) throws here, and the catch below then tells
				// the user. Any other status (a refusal) is thrown there too.
				if (TripStatus.equalsIgnoreCase("Accepted")
						|| TripStatus.equalsIgnoreCase("Pending")
						|| TripStatus.equalsIgnoreCase("Under Biding Process")) {

					// Save the booking data in class constant

					Constant.Bookingdetail.add(SerialNo);
					// Four entries are appended to the shared list for each accepted booking, in
					// this fixed order: serial number, address, date/time, call ID.
					Constant.Bookingdetail.add(PickupAddress);
					Constant.Bookingdetail.add(PickupDateTime);
					Constant.Bookingdetail.add(CallID);

					// set the data for detail activity forintent data

					intent.putExtra("SerialNo", SerialNo);
					intent.putExtra("PickupAddress", PickupAddress);
					intent.putExtra("Mobile", temppaxcontact);

					// The caller receives RESULT_OK only on this path. The failure path finishes
					// without setting a result, so the caller gets RESULT_CANCELED.
					setResult(RESULT_OK);
					startActivity(intent);
					finish();

				} else {
					throw new IllegalStateException(TripStatus);
				}

			} catch (Exception e) {

				// Tell the user the booking was not created
				AlertDialog.Builder ad = new AlertDialog.Builder(BookNow.this);
				// Not cancelable, so the user must press OK, and OK also finishes this screen.
				ad.setTitle("Booking Failed");
				ad.setMessage(
						"Dear Guest, Your booking could not be created. Please try again. ")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										// if this button is clicked, close
										// current activity

										dialog.cancel();
										finish();

									}
								});
				AlertDialog alertDialog = ad.create();
				alertDialog.show();

			}

		}

		@Override
		protected void onPreExecute() {

			if (progressDialog != null) {

				progressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	@Override
	public void onStart() {

		super.onStart();

		// Runs every time the screen becomes visible, so returning to it logs another page view.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("BOOKNOW_PAGE_VIEW");

	}

}
