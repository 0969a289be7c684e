/*
 * Displays a completed payment's transaction, booking, guest, vehicle and amount details from the
 * launching intent, and collects a star rating plus a comment for the trip. init binds the views
 * and getValuesFromIntent then fills them, so the two must run in that order. Tapping OK sends the
 * booking, branch, guest and feedback through RatingAsync. Its listener shows the same thanks
 * message and closes the screen whatever status comes back.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.webops.RatingAsync;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class Transactionfinal extends Activity {

	private String citrusTranId;
	private String bookingId;
	private String guestName;
	private String guestNo;
	private String vehicleNo;
	private String amountPaid;
	private String tranStatus;

	/**
	 * Copied from the static GoogleMapsActivity.BranchID when the activity object is constructed,
	 * so a later change to that static is not seen here.
	 */
	private String branchId = GoogleMapsActivity.BranchID;
	private Button btnOk;
	private JSONTaskComplete listener;
	private TextView citrusId;
	private TextView bookId;
	private TextView name;
	private TextView guestMobileNumber;
	private TextView vehicleNumber;
	private TextView paidAmount;
	private RatingBar rb;
	/**
	 * Holds "0" until the rating bar reports a change. The bar's callback stores the float as
	 * text, such as "4.0", and OK refuses to submit while the value is still "0".
	 */
	private String rateOfTrip = "0";
	private TextView errorRate;
	private String[] params;
	private EditText et_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trasaction_completion);
		
		// Analytics setup failures are swallowed so the screen still builds without tracking.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);
			Hashtable<String, Object> extraParams = new Hashtable<>();
			MimezaInAppTracker.inAppTrackerViewName(this,
					"Transaction Final Page", "", "", extraParams);
		} catch (Exception e) {
		}

		init();
		getValuesFromIntent();

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rateOfTrip.equals("0")) {
					errorRate.setVisibility(View.VISIBLE);
				} else {
					rateOfTrip = String.valueOf(rb.getRating());
					// RatingAsync receives the values in this fixed order: booking, branch, guest
					// name, guest number, comment, rating.
					params = new String[] { bookingId, branchId, guestName,
							guestNo, et_comment.getText().toString(),rateOfTrip };
					// listener is read here at click time. It is assigned further down in
					// onCreate, which finishes before any click can arrive.
					RatingAsync ratingAsync = new RatingAsync(
							getApplicationContext(), listener);
					ratingAsync.execute(params);
				}
			}
		});

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rateOfTrip = String.valueOf(rating);

			}
		});

		listener = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] paymentObject,
					String status) {

				// Both branches do the same thing, so a failed upload still thanks the user and
				// closes the screen.
				if (TextUtils.equals(status, "ok")) {
					Toast.makeText(getApplicationContext(),
							"Thanks for your feedback", Toast.LENGTH_LONG)
							.show();
					Transactionfinal.this.finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Thanks for your feedback", Toast.LENGTH_LONG)
							.show();
					Transactionfinal.this.finish();
				}

			}
		};

	}

	private void init() {
		citrusId = (TextView) findViewById(R.id.textView_payment_transactionId);
		bookId = (TextView) findViewById(R.id.tv_payment_bookingId);
		name = (TextView) findViewById(R.id.tv_payment_guestName);
		guestMobileNumber = (TextView) findViewById(R.id.tv_payment_guestMobileNo);
		vehicleNumber = (TextView) findViewById(R.id.tv_payment_vehicleno);
		paidAmount = (TextView) findViewById(R.id.tv_payment_booking);
		rb = (RatingBar) findViewById(R.id.rateTrip);
		btnOk = (Button) findViewById(R.id.payementResponseOK);
		errorRate = (TextView) findViewById(R.id.textViewErrorRate);
		
		et_comment = (EditText) findViewById(R.id.et_comment);

	}

	private void getValuesFromIntent() {
		// Assumes the launching intent carries extras: with none, getExtras returns null and the
		// getString calls throw. Keys must match the sender's spelling exactly as written here.
		Bundle bundle = getIntent().getExtras();

		citrusTranId = bundle.getString("TRANSACTIONID");
		bookingId = bundle.getString("BOOKINDID");
		guestName = bundle.getString("GUESTNAME");
		guestNo = bundle.getString("GUESTNUMBER");
		vehicleNo = bundle.getString("VEHICLENO");
		amountPaid = bundle.getString("AMOUNT");
		tranStatus = bundle.getString("TRANSTATUS");

		// set values to widgets
		citrusId.setText(citrusTranId);
		bookId.setText(bookingId);
		name.setText(guestName);
		guestMobileNumber.setText(guestNo);
		vehicleNumber.setText(vehicleNo);
		// A missing AMOUNT extra shows as "null INR", because string concatenation turns null into
		// the text null.
		paidAmount.setText(amountPaid + " INR");
	}

	public void prev(View view) {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to this screen logs the page view again.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("TRANSACTION_DETAIL_PAGE_VIEW");

	}
}
