/*
 * Runs a wallet top-up screen that shows the user's default saved payment option and pays with it.
 * onCreate reads the transaction values from the launching intent, shows a blocking progress
 * dialog and requests the customer profile. On a successful response storePayOptions saves the
 * options and fills the views, and the activity then starts WalletAllSavedOptions with the same
 * ten extras and finishes; any other status logs the user out. Tapping next fetches a signature,
 * builds the payment JSON in fillDetails and sends it with Pay, opening Web3DSecure with the
 * returned redirect URL. The token and type fields must be set by storePayOptions or
 * onActivityResult before that tap, or they are null.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.PaymentAdapter;
import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.operations.JSONUtils;
import com.belretia.sdk.webops.GetCustprofile;
import com.belretia.sdk.webops.GetSign;
import com.belretia.sdk.webops.Pay;
import com.fenrorio.mobile.client.Logout;
import com.fenrorio.mobile.client.subscription.OptionDetails;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletSavedOptions  extends Activity{

	/**
	 * The transaction values, from txnId to currency, are copied from the intent extras and passed
	 * unchanged both to WalletAllSavedOptions and into the payment JSON.
	 */
	private String txnId;
	private String merchant;
	private String customer;
	private String description;
	private String signature;
	private String merchantAccessKey;
	private String returnUrl;
	private String notifyUrl;
	private String value;
	private String currency;

	private Button btnSaveOptNext;
	private TextView changeCard;
	private JSONTaskComplete listener;
	private EditText cvv;
	private PaymentAdapter adapter;
	private TextView txtOptions,txtCardEndDigit,txtFirstSavedOpt;
	private ImageView schemeImage;
	/**
	 * token and type come from the default option or from the option picked in
	 * WalletAllSavedOptions, and they are read when next is tapped.
	 */
	private String  token,defaultOption,type;
	private ProgressDialog pd;
	private OptionDetails od;
	/**
	 * Holds the Pay callback. createTransaction declares a local with the same name for the
	 * signature callback.
	 */
	private JSONTaskComplete taskExecuted;
	/**
	 * Built by fillDetails and read by initiateTxn, so fillDetails must run first.
	 */
	private JSONObject paymentObject;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.citrus_default_saved);
		// Errors from analytics setup are swallowed so the screen still opens.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this,
					"Wallet Saved Option Page", "", "", params);
		} catch (Exception e) {
		}
		initViews();
		// The dialog cannot be cancelled. It stays until the profile listener or onPause dismisses
		// it.
		pd=new CustomProgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The launching intent must carry extras, and this must run before the next line reads
		// value, e.g. "500" shows "Top Up Rs. 500".
		getValuesFromIntent();
		DBHandler.deleteDB(this);

		txtFirstSavedOpt.setText("Top Up Rs. " + value);
		btnSaveOptNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the fields when the button is tapped, so the most recently chosen option
				// is used.
				createTransaction(token, type);
			}
		});

		changeCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WalletSavedOptions.this, WalletAllSavedOptions.class);
				intent.putExtra("txnId", txnId);
				intent.putExtra("merchant", merchant);
				intent.putExtra("customer", customer);
				intent.putExtra("description", description);
				intent.putExtra("signature", signature);
				intent.putExtra("merchantAccessKey",merchantAccessKey);
				intent.putExtra("returnUrl",returnUrl);
				intent.putExtra("notifyUrl",notifyUrl);
				intent.putExtra("value",value);
				intent.putExtra("currency",currency);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
			}
		});

		/**
		 * Handles the customer profile response: stores the saved options and
		 * opens the list of all saved options, or logs the user out on failure.
		 */
		listener = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] result, String status) {
				pd.dismiss();
				if (TextUtils.equals(status, "success")) {
					if (result != null) {
						try {
							// Uses the second array entry as the profile JSON, so the result must
							// hold at least two objects.
							storePayOptions(result[1]);
							Intent intent = new Intent(WalletSavedOptions.this, WalletAllSavedOptions.class);
							intent.putExtra("txnId", txnId);
							intent.putExtra("merchant", merchant);
							intent.putExtra("customer", customer);
							intent.putExtra("description", description);
							intent.putExtra("signature", signature);
							intent.putExtra("merchantAccessKey",merchantAccessKey);
							intent.putExtra("returnUrl",returnUrl);
							intent.putExtra("notifyUrl",notifyUrl);
							intent.putExtra("value",value);
							intent.putExtra("currency",currency);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							Intent intent = new Intent(WalletSavedOptions.this, WalletAllSavedOptions.class);
							intent.putExtra("txnId", txnId);
							intent.putExtra("merchant", merchant);
							intent.putExtra("customer", customer);
							intent.putExtra("description", description);
							intent.putExtra("signature", signature);
							intent.putExtra("merchantAccessKey",merchantAccessKey);
							intent.putExtra("returnUrl",returnUrl);
							intent.putExtra("notifyUrl",notifyUrl);
							intent.putExtra("value",value);
							intent.putExtra("currency",currency);
							startActivity(intent);
							finish();
						}
					}
				}else {
					// Any status other than "success", including null, logs out. A success with a
					// null result only dismisses the dialog.
					Logout.logoutUser(WalletSavedOptions.this);
				}
			}
		};
		// The profile request needs the listener above.
		showSavedOptions();
	}

	private void getValuesFromIntent() {
		Bundle bundle=getIntent().getExtras();
		// A missing key leaves its field null.
		txnId=bundle.getString("txnId");
		merchant =bundle.getString("merchant");
		customer =bundle.getString("customer");
		description=bundle.getString("description");
		signature =bundle.getString("signature");
		merchantAccessKey= bundle.getString("merchantAccessKey");
		returnUrl =bundle.getString("returnUrl");
		notifyUrl =bundle.getString("notifyUrl");
		value =bundle.getString("value");
		currency =bundle.getString("currency");
	}

	private void initViews() {
		btnSaveOptNext=(Button) findViewById(R.id.btnSavedOptNext);
		changeCard=(TextView) findViewById(R.id.txtChangeCard);
		cvv=(EditText) findViewById(R.id.edtCVV);
		txtOptions=(TextView) findViewById(R.id.txtOptions);
		schemeImage=(ImageView) findViewById(R.id.schemeImage);
		txtCardEndDigit=(TextView) findViewById(R.id.txtCardEndDigit);
		txtFirstSavedOpt=(TextView) findViewById(R.id.txtFirstSavedOpt);

	}

	private void showSavedOptions() {
		getSavedOptions();

	}

	/**
	 * Fetches the customer profile with the saved options of the logged-in user.
	 */
	private void getSavedOptions() {
		GetCustprofile getProfile = new GetCustprofile(this, listener);
		getProfile.execute();
	}

	/**
	 * Stores the saved payment options and shows the default one.
	 *
	 * @param jsonObject profile JSON holding "paymentOptions" and "defaultOption"
	 */
	protected void storePayOptions(JSONObject jsonObject) {
		// The handler is closed in finally on every path.
		DBHandler handler = new DBHandler(getApplicationContext());
		try {
			JSONArray data = jsonObject.getJSONArray("paymentOptions");
			handler.addPayOption(data);

			handler.setDefaultOption("");
			handler.setDefaultOption(jsonObject.getString("defaultOption"));
			defaultOption=jsonObject.getString("defaultOption");
			od = handler.getSingleSavedOption(jsonObject
					.getString("defaultOption"));
			String name =od.getName();
			String scheme =od.getScheme();
			type =od.getType();
			token =od.getToken();
			// Strips the masking, e.g. "XXXXXXXXXXXX1234" becomes "1234", which is shown as
			// "(1234)".
			String number =od.getNumber().replace("X", "");

			// Each scheme check is independent. A scheme that matches none of them leaves the
			// image unchanged.
			if (scheme.equals("VISA")) {
				schemeImage.setBackgroundResource(R.drawable.visa);
			}

			if (scheme.equals("VISA")) {
				schemeImage.setBackgroundResource(R.drawable.visa);
			}

			if (scheme.equals("MASTERCARD")) {
				schemeImage.setBackgroundResource(R.drawable.mastercard);
			}
			if (scheme.equals("MAESTRO")) {
				schemeImage.setBackgroundResource(R.drawable.maestro);
			}
			if (scheme.equals("DINERCLUB")) {
				schemeImage.setBackgroundResource(R.drawable.diner);
			}
			if (scheme.equals("JCB")) {
				schemeImage.setBackgroundResource(R.drawable.jcb);
			}
			if (scheme.equals("DISCOVER")) {
				schemeImage.setBackgroundResource(R.drawable.discover);
			}
			if (scheme.equals("AMEX")) {
				schemeImage.setBackgroundResource(R.drawable.amex);
			}
			if (scheme.equals("MCRD")) {
				schemeImage.setBackgroundResource(R.drawable.amex);
			}
			// Net banking has no card number, so the end-digit text is cleared.
			if (type.equals("NETBANKING")) {
				txtOptions.setText(name);
				txtCardEndDigit.setText("");
			} else {
				txtOptions.setText(name);
				txtCardEndDigit.setText("("+number+")");
			}

		} catch (JSONException e) {
			// Only a JSONException from a missing key lands here. Other exceptions, such as a null
			// od, pass up to the listener's catch after finally runs.
			Toast.makeText(getApplicationContext(),
					"Could not add payment options!", Toast.LENGTH_SHORT)
					.show();
		} finally {
			handler.close();
		}
	}

	private void showPayOptions() {
	}
	
	protected void createTransaction(final String token,final String type) {
		/**
		 * Fires once the request signature has been fetched; net banking is
		 * paid directly, cards need a CVV first.
		 */
		JSONTaskComplete taskExecuted = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] result, String status) {
				// TextUtils.equals tolerates a null type, which takes the card path.
				if(TextUtils.equals(type, "NETBANKING")){
					fillDetails(txnId, signature, token, "");
				}else{
					processCardFlow(txnId, signature, token);
				}
				
			}
		};
		GetSign getSign = new GetSign(this,txnId, value, taskExecuted);
		getSign.execute();
	}
			
	private void processCardFlow(String txnId, String signature, String token) {
		// The CVV must have at least three characters: "12" is rejected and "123" accepted. No
		// upper limit is checked here.
		if (TextUtils.isEmpty(cvv.getText().toString())
				|| (cvv.getText().toString().length() < 3)) {
			Toast.makeText(getApplicationContext(), "Invalid CVV",
					Toast.LENGTH_LONG).show();
		} else {
			fillDetails(txnId, signature, token, cvv.getText().toString());
		}
	}

	/**
	 * Net banking passes an empty cvv, so no "cvv" key is added to the token.
	 */
	private void fillDetails(String txnId, String signature, String token,String cvv) {
		try{
			JSONObject amount = JSONUtils.fillinAmountDetails(currency,value);

			JSONObject billingAddress = JSONUtils.fillinAddress();

			JSONObject userDetails = JSONUtils.fillinUserDetails(this,"Alex","Doe","5550100000", billingAddress);

			JSONObject paymentToken = new JSONObject();
			// The saved option is referred to by its token id, not by its card details.
			paymentToken.put("type", "paymentOptionIdToken");
			paymentToken.put("id", token);


			if (!TextUtils.isEmpty(cvv))
				paymentToken.put("cvv", cvv);

			paymentObject = new JSONObject();
			paymentObject.put("merchantTxnId", txnId);
			paymentObject.put("paymentToken", paymentToken);
			paymentObject.put("userDetails", userDetails);
			paymentObject.put("amount", amount);
			paymentObject.put("notifyUrl", notifyUrl);
			paymentObject.put("merchantAccessKey", merchantAccessKey);
			paymentObject.put("requestSignature", signature);
			paymentObject.put("returnUrl", returnUrl);
			// Reads the paymentObject field that was just assigned.
			initiateTxn();
		}catch(JSONException e){

		}
	}
	
	private void initiateTxn(){
		taskExecuted = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String status) {
				if (TextUtils.equals(status, "success")) {
					try {
						String credRedirectUrl = paymentObject[0].getString("redirectUrl");
						Intent intent=new Intent(WalletSavedOptions.this, Web3DSecure.class);
						intent.putExtra("redirectUrl",credRedirectUrl);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
		};
		Pay pay = new Pay(this, paymentObject, taskExecuted, merchantAccessKey);
		pay.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request started by changeCard. Other codes and cancelled results leave the
		// screen as it was.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				
				String name =data.getStringExtra("name");
				String scheme =data.getStringExtra("scheme");
				String owner =data.getStringExtra("ownerName");
				// Replaces token and type so the next tap pays with the option the user picked.
				token =data.getStringExtra("token");
				type =data.getStringExtra("type");
				String number =data.getStringExtra("number");
				// Net banking needs no CVV, so the field is hidden and disabled. Cards show and
				// enable it again.
				if (type.equals("NETBANKING")) {
					txtOptions.setText(name);
					cvv.setEnabled(false);
					cvv.setVisibility(View.GONE);
				} else {
					txtOptions.setText(owner);
					cvv.setEnabled(true);
					cvv.setVisibility(View.VISIBLE);
				}


				// Compares with the literal text "null", which the extra can hold in place of an
				// owner name.
				if (owner.equals("null")) {
					txtCardEndDigit.setText("");
				} else {
					txtCardEndDigit.setText("("+number.replace("X", "")+")");
				}


				// Only VISA gets an image here. Every other scheme hides the image.
				if (scheme.equals("VISA")) {
					schemeImage.setVisibility(View.VISIBLE);
					schemeImage.setBackgroundResource(R.drawable.visa);
				}else {
					schemeImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override 
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("WALLET_SAVED_OPTIONS_PAGE_VIEW");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the dialog when the activity pauses, so it does not stay up while another
		// screen is shown.
		if (pd != null) {
			pd.dismiss();
		}
	}

}
