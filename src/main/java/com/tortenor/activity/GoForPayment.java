/*
 * The transaction id is generated once in onCreate, before getData copies it into the order
 * parameters, so the two calls must stay in that order. Customer name, email and phone come from
 * NewsParser's static fields. Each tap sends the same Customer and ExtraParams objects, and
 * therefore the same transaction id.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.citruspaylib.model.ExtraParams;
import com.fenlavik.activity.R;
import com.fenlavik.activity.TravelDetails;
import com.fenlavik.parsing.NewsParser;
import com.tortenor.paymentgateway.PaymentGateWayActivity;

/**
 * Builds the Citrus customer and order parameters, then opens PaymentGateWayActivity when Pay Now is
 * tapped.
 */
public class GoForPayment extends Activity implements View.OnClickListener{

	private ImageView payNow;
	private Customer mCustomer;
	private ExtraParams mExtraParams;
	public String generateRandomTransactionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_gate_way);

		TravelDetails td = new TravelDetails();
		// Must run before getData, which reads this field into setMerchantTxnId.
		generateRandomTransactionId = td.generateRandomMerchantTransactionId();
		
		getData();
		
		payNow = (ImageView) findViewById(R.id.btn_pay_now);
		payNow.setOnClickListener(this);
	}


	private void getData() {
		
		mCustomer = new Customer();
		mCustomer.setFirstName(NewsParser.GuestName);
		mCustomer.setEmail(NewsParser.EmailID);
		mCustomer.setPhoneNumber(NewsParser.Phone1);
	
		mExtraParams = new ExtraParams();
		mExtraParams.setReturnUrl("http://www.ridewell.example/mob-sig/response.php");
		
		// The order amount is always the fixed string "1.0" in INR, whatever booking led here.
		mExtraParams.setOrderAmountValue("1.0");
		mExtraParams.setMerchantTxnId(generateRandomTransactionId);
		mExtraParams.setCurrency("INR");
	}

	@Override
	public void onClick(View v) {
		Intent launchIntent = new Intent(this, PaymentGateWayActivity.class);
		// putExtra only accepts these objects because they are Serializable or Parcelable, so the
		// payment screen receives its own unpacked copies.
		launchIntent.putExtra("paramCustomer", mCustomer);
		launchIntent.putExtra("paramExtras", mExtraParams);

		// This screen is not finished, so back returns here, and a second tap reuses the same
		// merchant transaction id.
		startActivity(launchIntent);
	}
}
