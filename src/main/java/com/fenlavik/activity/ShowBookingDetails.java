/*
 * Shows the details of one booking and lets the user cancel it. onCreate reads the booking id from
 * the launching intent, builds a "BookingID=" query and starts a background load whose result
 * fills the six text views. CancelBooking asks for confirmation, and CallCancelOp then builds a
 * second query and runs the cancel task, which opens the booking history on success. Both tasks
 * store their parsed reply in the shared arrayList. In doInBackground they read their query from
 * the tempparameter fields rather than from their execute arguments, so each field must be set
 * before execute is called.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShowBookingDetails extends Activity {
	TextView BookingId;
	TextView SubLocName;
	TextView PickDateTime;
	TextView DropDateTime;
	TextView IndPrice;
	TextView CityName;
	String bookingId;
	String CancelReason = "Beacuse this is a test bookingfrom mobile App";
	AlertDialog alertDialog;
	String tempparameter;
	String tempparameter1;
	List<Constant> arrayList;
	/**
	 * This is read from NewsParser.ClientCoIndivID when the activity instance is constructed, so
	 * that value must already be set, or toString throws a NullPointerException.
	 */
	String userId = NewsParser.ClientCoIndivID.toString();
	/**
	 * The activity itself, kept so the confirmation dialog can be built with it from inside the
	 * click handler.
	 */
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_booking_details);
		Bundle extras = getIntent().getExtras();
		// Without extras no booking id is known, so nothing is loaded. The views are looked up
		// after the load starts; this works because onPostExecute runs on the main thread only
		// after onCreate has returned.
		if (extras != null) {
			bookingId = extras.getString("BookingId");
			tempparameter = "BookingID=" + bookingId;
			showBookingData();
		}
		BookingId = (TextView) findViewById(R.id.textView2);
		SubLocName = (TextView) findViewById(R.id.textView4);
		PickDateTime = (TextView) findViewById(R.id.textView5);
		DropDateTime = (TextView) findViewById(R.id.textView6);
		IndPrice = (TextView) findViewById(R.id.textView7);
		CityName = (TextView) findViewById(R.id.textView3);

	}

	/**
	 * Sends the cancel request off the main thread and shows a progress dialog while it runs.
	 */
	class MyRssReadCancelBookingTask extends AsyncTask<String, Void, Void> {

		ProgressDialog waitingDialog;

		@Override
		protected void onPreExecute() {
			waitingDialog = new ProgressDialog(ShowBookingDetails.this);
			waitingDialog.setMessage("Cancelling booking...");
			waitingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			arrayList = new NewsParser().getData(Constant.temp_url,
					tempparameter1, Constant.CancelBooking, ShowBookingDetails.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			// Each parsed entry is judged on its own. A status of "1", in any case, shows a
			// success toast and opens BookingHistory, and any other status shows an error toast. A
			// null or empty list is reported as no internet access.
			if (arrayList != null && arrayList.size() != 0 ) {
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).getStatus().toString()
							.equalsIgnoreCase("1")) {
						showToast("Your booking has successfully cancelled");
                        Intent x = new Intent(ShowBookingDetails.this, BookingHistory.class);
                        startActivity(x);
					} else {
						showToast("There is some error while cancelling. Please try again !");
					}
				}
			}else{
				showToast("No Internet Access ");
			}
			super.onPostExecute(result);
		}

		void showToast(String msg) {
			Toast.makeText(ShowBookingDetails.this, msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The View argument is not used; this only builds and shows the confirmation dialog, and the
	 * cancel starts from its Yes button.
	 */
	public void CancelBooking(View v) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
 
		alertDialogBuilder.setTitle("Booking Cancellation Confirmation");
 
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// choose Yes or No.
		alertDialogBuilder
			.setMessage("Click yes to Cancel Booking!")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					CallCancelOp();
					dialog.dismiss();
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
	
	public void CallCancelOp(){
		// The cancel task reads this field in doInBackground, so it has to be assigned here before
		// execute is called.
		tempparameter1 = "BookingID=" + bookingId + "&cancelReason=" + CancelReason;	
		if (Utils.isNetworkAvailable(ShowBookingDetails.this)) {
			new MyRssReadCancelBookingTask().execute(new String[] {
					Constant.temp_url, tempparameter, Constant.BookingDetails });
		} else {
			Toast.makeText(ShowBookingDetails.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
	}

	public void showBookingData() {
		if (Utils.isNetworkAvailable(ShowBookingDetails.this)) {
			new MyRssReadTask().execute(new String[] { Constant.temp_url,
					tempparameter, Constant.CancelBooking });
		} else {
			Toast.makeText(ShowBookingDetails.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the details for the query in tempparameter and copies them into the text views.
	 */
	class MyRssReadTask extends AsyncTask<String, Void, Void> {
		ProgressDialog waitingDialog;

		@Override
		protected void onPreExecute() {
			waitingDialog = new ProgressDialog(ShowBookingDetails.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			arrayList = new NewsParser().getData(Constant.temp_url,
					tempparameter, Constant.BookingDetails, ShowBookingDetails.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			TableLayout ll = (TableLayout) findViewById(R.id.tableLayout1);
			HorizontalScrollView hsv = new HorizontalScrollView(
					ShowBookingDetails.this);
			if (arrayList != null && arrayList.size() != 0 ) {
				// Every entry writes to the same views, so when several come back, the last one is
				// what the user sees.
				for (int i = 0; i < arrayList.size(); i++) {
					String temp = convertDate(arrayList.get(i).getPicUpDate());
					String temp1 = arrayList.get(i).getPicUpDate();
					String pickupdate[] = temp1.split("T");
					temp1 = arrayList.get(i).getPicUpTime();
					// Times are expected as digits with the hours in the first two characters; for
					// example "0930" becomes "09:30". A value shorter than two characters makes
					// substring throw.
					temp1 = temp1.substring(0, 2) + ":"
							+ temp1.substring(2, temp1.length());
					PickDateTime.setText(temp + " " + temp1);
					temp = arrayList.get(i).getDropDate();
					String DropDate[] = temp.split("T");
					temp = arrayList.get(i).getDroptime();
					temp = temp.substring(0, 2) + ":"
							+ temp.substring(2, temp.length());
					String DropDateAfter = convertDate(arrayList.get(i)
							.getDropDate());
					DropDateTime.setText(DropDateAfter + " " + temp);
					BookingId.setText(arrayList.get(i).getBookingId()
							.toString());
					SubLocName.setText(arrayList.get(i).getSublocationName());
					IndPrice
							.setText(arrayList.get(i).getIndicatedPrice());
					CityName.setText(arrayList.get(i).getCityName());
				}
			}else{
				showToast("No Internet Access ");
			}
			super.onPostExecute(result);
		}

		void showToast(String msg) {
			Toast.makeText(ShowBookingDetails.this, msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * SimpleDateFormat.parse stops once the yyyy-MM-dd pattern is matched, so any "T..." time part
	 * the server appends is ignored. The date is then reformatted as a three-letter month, a
	 * two-digit day and a four-digit year.
	 */
	String convertDate(String inputDate) {
		DateFormat theDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateBooked = null;
		try {
			dateBooked = (Date) theDateFormat.parse(inputDate);
		} catch (ParseException e) {
		} catch (Exception e) {
		}
		DateFormat theDateFormat1 = new SimpleDateFormat("MMM dd, yyyy");
		return theDateFormat1.format(dateBooked);
	}
}
