/*
 * Lists two wallet options and routes the tapped row: row 1 forwards the booking and payment
 * extras to OxiWalletLoginScreen and closes this screen, and row 0 opens the Citrus wallet. For
 * row 0, the "walletSignIn" preference decides between WalletLoadScreen (value "1") and
 * WalletSignIn. The extras are read once in onCreate and only reused when forwarding.
 * storePayOptions separately writes a payment-options JSON object into the DBHandler database.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.operations.OneClicksignup;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.mobile.client.Logout;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.adapter.CustomListAdapter;
import com.tortenor.oxigenwallet.OxiWalletLoginScreen;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseWalletActivity extends Activity {

	private ListView _list;
	/**
	 * Parallel to _imgid: index 0 is Citrus and index 1 is Oxigen, and the position checks in the
	 * click handler depend on this order. Both rows use the same icon.
	 */
	private String[] _itemname = { "Citrus Wallet ",
	"Oxigen Wallet" };

	private Integer[] _imgid = {
			R.drawable.sign_out,
			R.drawable.sign_out
			

	};
	private CustomListAdapter _customlistadapter;
	private ProgressDialog _pd;
	private JSONTaskComplete _listener;

	private String tripstatus, callID, vehicleno, guestName, callerno, driverNo;
	private Customer customer;
	private String paymentAmount;
	private String walletBalance;
	private String randomBookingId;
	private String bookingID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectwalletoption);

		_pd = new CustomProgressDialog(this);

		_pd.setCancelable(false);
		_pd.setCanceledOnTouchOutside(false);
		
		// If the intent has no extras, getExtras() returns null and the exception is swallowed.
		// Any field not yet assigned stays null and is forwarded as a null extra.
		try {
			randomBookingId = getIntent().getExtras().getString("RANDOMTXNID");
			bookingID = getIntent().getExtras().getString("TXNID");
			
			callID = getIntent().getExtras().getString("CALLID");
			vehicleno = getIntent().getExtras().getString("VEHICLENO");
			guestName = getIntent().getExtras().getString("GUESTNAME");
			callerno = getIntent().getExtras().getString("CALLERNO");
			tripstatus = getIntent().getExtras().getString("TRIPSTATUS");
			driverNo = getIntent().getExtras().getString("DRIVERNO");
			customer = (Customer) getIntent().getExtras().getSerializable(
					"CUSTOMER");
			walletBalance = getIntent().getExtras().getString("BALANCE");
			paymentAmount = getIntent().getExtras().getString(
					"AMOUNT");
		} catch (Exception e) {
		}

		_customlistadapter = new CustomListAdapter(this, _itemname, _imgid);
		_list = (ListView) findViewById(R.id.apps_fragment_list);	
		_list.setAdapter(_customlistadapter);

		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Both wallet paths need a network connection; offline, only a toast is shown.
				if (Utils.isNetworkAvailable(ChooseWalletActivity.this)) {
		
					 if (position == 1) {
						
						Intent intent = new Intent(ChooseWalletActivity.this,
								OxiWalletLoginScreen.class);
						intent.putExtra("RANDOMTXNID", randomBookingId);
						intent.putExtra("TXNID", bookingID);
						intent.putExtra("AMOUNT", paymentAmount);
						// The same bookingID is forwarded under both "TXNID" and "BOOKINGID".
						intent.putExtra("BOOKINGID", bookingID);
						intent.putExtra("CALLID", callID);
						intent.putExtra("VEHICLENO", vehicleno);
						intent.putExtra("GUESTNAME", guestName);
						intent.putExtra("CALLERNO", callerno);
						intent.putExtra("TRIPSTATUS", tripstatus);
						intent.putExtra("DRIVERNO", driverNo);
						intent.putExtra("CUSTOMER", customer);
						intent.putExtra("BALANCE",walletBalance);
						startActivity(intent);
						// Only the Oxigen path finishes this screen. After the Citrus path, back
						// returns to this list.
						finish();
					

					}
					 else if(position==0)
					 {
						 String login = PreferenceManager
								 .getDefaultSharedPreferences(ChooseWalletActivity.this).getString(
							 				"walletSignIn", "");
						 // The "" default means login is never null here. The else below belongs
						 // to the inner if, so any value other than "1", including "", goes to
						 // WalletSignIn.
						 if (login != null)
							 if (login.equals("1")) {
								 Intent intent = new Intent(ChooseWalletActivity.this,
											
											WalletLoadScreen.class);
									startActivity(intent);
					     }else{
						 Intent intent = new Intent(ChooseWalletActivity.this,
									WalletSignIn.class);
							intent.putExtra("mail",
									OneClicksignup.getDefaultGmail(ChooseWalletActivity.this));
							startActivity(intent);
							Logout.logoutUser(ChooseWalletActivity.this);
					 }
					 }
					
					
				} else {
					Toast.makeText(ChooseWalletActivity.this,
							"No Internet Connection !!!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}



	/**
	 * Expects a "paymentOptions" array and a "defaultOption" string. Options are added before the
	 * default is cleared to "" and then set, so if "defaultOption" is missing the options stay
	 * stored with an empty default, and the toast is shown. finally closes the database on every
	 * path.
	 */
	protected void storePayOptions(JSONObject savedOption) {
		// store all the data into db FIRST!!!!
		DBHandler dbInstance = new DBHandler(getApplicationContext());

		try {
			JSONArray payOptionArray = savedOption
					.getJSONArray("paymentOptions");
			dbInstance.addPayOption(payOptionArray);
			dbInstance.setDefaultOption("");
			dbInstance.setDefaultOption(savedOption.getString("defaultOption"));
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					"Could not add payment options!", Toast.LENGTH_SHORT).show();
		} finally {
			dbInstance.close();
		}
	}

}
