/*
 * Shows the finished ride's fare from the intent's extras and starts the chosen payment screen.
 * Each pay button passes the trip's extras on under the keys that screen reads. With the check
 * flag set, only a no-ride message shows and the options are hidden.
 */
package com.tortenor.paymentgateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlavik.activity.R;
import com.tortenor.activity.ChooseWalletActivity;
import com.tortenor.activity.WalletFinalPaymentOptions;

/**
 * The fare of the finished ride and the ways to pay it: the wallet or a saved or new card, a
 * card on the payment library's page, or the other wallets. Without a fare to pay it says so.
 */
public class PaymentGateWayActivity extends Activity {

	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_gateway);
		com.fenlavik.parsing.Constant.HOME_PAGE = 1;
		// The intent must carry extras, since every method reads this bundle.
		extras = getIntent().getExtras();
		TextView fare = (TextView) findViewById(R.id.txtFare);
		// Returning early skips the fare line.
		if (extras.getBoolean("check")) {
			fare.setText("You have no ride to pay for.");
			findViewById(R.id.layoutPayOptions).setVisibility(View.GONE);
			return;
		}
		fare.setText("Rs. " + amount() + " for booking " + extras.getString("tempBookingID") + ", car "
				+ extras.getString("tempVehicleno"));
	}

	/**
	 * Formats the float extra to two decimals, e.g. 150.5 gives 150.50; a missing extra reads as 0
	 * and gives 0.00. The same string is shown and sent on as AMOUNT.
	 */
	private String amount() {
		return String.format("%.2f", extras.getFloat("tempPaymentAmount"));
	}

	/** The wallet balance, or a saved or new card. */
	public void payByWallet(View v) {
		startActivity(withTrip(WalletFinalPaymentOptions.class));
	}

	/** The other wallets. */
	public void payByOtherWallet(View v) {
		com.tortenor.constant.util.Constant.MYWALLET = 0;
		startActivity(withTrip(ChooseWalletActivity.class));
	}

	/** The trip's extras, as the wallet screens read them. */
	private Intent withTrip(Class<?> screen) {
		Intent in = new Intent(this, screen);
		in.putExtra("RANDOMTXNID", extras.getString("tempRandomBookingID"));
		in.putExtra("TXNID", extras.getString("tempBookingID"));
		in.putExtra("AMOUNT", amount());
		in.putExtra("BOOKINGID", extras.getString("tempBookingID"));
		in.putExtra("CALLID", extras.getString("tempCallID"));
		in.putExtra("VEHICLENO", extras.getString("tempVehicleno"));
		in.putExtra("GUESTNAME", extras.getString("tempGuestName"));
		in.putExtra("CALLERNO", extras.getString("tempCallerno"));
		in.putExtra("TRIPSTATUS", extras.getString("tempTripstatus"));
		in.putExtra("DRIVERNO", extras.getString("tempDriverNo"));
		in.putExtra("CUSTOMER", extras.getSerializable("paramCustomer"));
		in.putExtra("BALANCE", extras.getString("balance"));
		return in;
	}

	/** A card on the payment library's page. */
	public void payByCardPage(View v) {
		// Unlike the wallet screens, this one gets only these two serializable extras.
		Intent in = new Intent(this, WebViewScreen.class);
		in.putExtra("paramCustomer", extras.getSerializable("paramCustomer"));
		in.putExtra("paramExtras", extras.getSerializable("paramExtras"));
		startActivity(in);
	}

	public void prev(View v) {
		// Called from a view's click, it goes back as the system back key would.
		super.onBackPressed();
	}
}
