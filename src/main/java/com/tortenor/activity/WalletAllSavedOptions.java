/*
 * Lists a customer's saved payment options and starts a payment with the one tapped. onCreate
 * reads the order details from the intent, shows a blocking progress dialog and asks
 * GetCustprofile for the profile. A "success" reply is stored through DBHandler and listed through
 * PaymentAdapter, while any other reply goes to Logout. Tapping an option requests a signature
 * through GetSign, after which net banking goes straight to fillDetails and cards first ask for a
 * CVV. fillDetails builds the shared paymentObject field that initiateTxn hands to Pay, and a
 * successful reply opens Web3DSecure with the returned redirect URL.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletAllSavedOptions extends Activity {

	private ListView lstSaveOpt;
	private Button btnAddAllSavedOpt;

	private String txnId, merchant, customer, description, signature,
			merchantAccessKey, returnUrl, notifyUrl, value, currency, amount,
			token;
	private JSONObject paymentObject;
	private JSONTaskComplete taskExecuted;
	/**
	 * Both start from NewsParser's static guest values at construction. fillDetails overwrites
	 * them from the stored user details before each payment.
	 */
	private String phone = NewsParser.Phone1;
	private String name = NewsParser.GuestName;
	/**
	 * Filled by fillDetails from the first two words of name.
	 */
	private String fname = "", lname = "";


	private TextView txtOptions, txtFirstSavedOpt, txtCardEndDigit, changeCard;

	private EditText cvv;

	private ImageView schemeImage;

	private ProgressDialog pd;


	private JSONTaskComplete SMSListner;

	/**
	 * od, defaultOption, type and the token field are set by storePayOptions from the profile's
	 * default option.
	 */
	private OptionDetails od;
	private String defaultOption;
	private Boolean memberFlag;
	private PaymentAdapter adapter;
	private JSONTaskComplete listener;
	private String type;
	private JSONTaskComplete updateToServerListner;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citrussavedoptions);

		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);
			Hashtable<String, Object> extraParams = new Hashtable<>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Wallet View Page",
					"", "", extraParams);
		} catch (Exception e) {
		}

		// The dialog blocks input until the profile request answers, and the listener dismisses it
		// for every status.
		pd = new CustomProgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		initViews();
		getValuesFromIntent();

		// Must be assigned before showSavedOptions runs, because GetCustprofile is handed the
		// current value of this field when it is constructed.
		listener = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] returnObject, String status) {
				pd.dismiss();
				if (TextUtils.equals(status, "success")) {

					if (returnObject != null) {
						// returnObject[1] is taken as the profile, so the array needs at least two
						// entries.
						try {
							storePayOptions(returnObject[1]);
							adapter = new PaymentAdapter(
									WalletAllSavedOptions.this, txnId,
									merchant, customer, description, signature,
									merchantAccessKey, returnUrl, notifyUrl,
									value, currency, amount);
							lstSaveOpt.setAdapter(adapter);
						} catch (Exception e) {
							adapter = new PaymentAdapter(
									WalletAllSavedOptions.this, txnId,
									merchant, customer, description, signature,
									merchantAccessKey, returnUrl, notifyUrl,
									value, currency, amount);
							lstSaveOpt.setAdapter(adapter);

						}
					}
				} else {
					// Any status other than "success" hands over to Logout.logoutUser.
					Logout.logoutUser(WalletAllSavedOptions.this);
				}
			}
		};

		showSavedOptions();

		btnAddAllSavedOpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the order details to WalletPaymentOptions and finishes this screen, so
				// back does not return here.
				Intent myIntent = new Intent(WalletAllSavedOptions.this,
						WalletPaymentOptions.class);
				myIntent.putExtra("txnId", txnId);
				myIntent.putExtra("merchant", merchant);
				myIntent.putExtra("customer", customer);
				myIntent.putExtra("description", description);
				myIntent.putExtra("signature", signature);
				myIntent.putExtra("merchantAccessKey", merchantAccessKey);
				myIntent.putExtra("returnUrl", returnUrl);
				myIntent.putExtra("notifyUrl", notifyUrl);
				myIntent.putExtra("value", value);
				myIntent.putExtra("currency", currency);
				startActivity(myIntent);
				WalletAllSavedOptions.this.finish();
			}
		});

		lstSaveOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				Intent myIntent = new Intent();

				try {

					// The tapped row's option is read from the adapter's list by position. Any
					// failure in this block is swallowed and nothing happens.
					OptionDetails od = adapter.payList.get(pos);
					String name = od.getName();
					String scheme = od.getScheme();
					String ownerName = od.getOwner();
					String token = od.getToken();
					String type = od.getType();
					String number = od.getNumber();
					myIntent.putExtra("name", name);
					myIntent.putExtra("scheme", scheme);
					myIntent.putExtra("ownerName", ownerName);
					myIntent.putExtra("token", token);
					myIntent.putExtra("type", type);
					myIntent.putExtra("number", number);

					if (Utils.isNetworkAvailable(WalletAllSavedOptions.this)) {
						// Both branches make the same call. The split between net banking and card
						// happens inside createTransaction's callback.
						if (type.equals("NETBANKING")) {
							createTransaction(token, type);
						} else {
							createTransaction(token, type);
						}
					} else
						Toast.makeText(WalletAllSavedOptions.this, "No Network Connection !!!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Starts GetSign for the order. Once it reports back, whatever its message, NETBANKING goes to
	 * fillDetails with no CVV and every other type goes to the CVV dialog.
	 */
	protected void createTransaction(final String tokenP, final String typeP) {
		JSONTaskComplete taskComplete = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] objArray, String msg) {
				if (TextUtils.equals(typeP, "NETBANKING")) {
					// The local GetSign declared below is not yet in scope here, so signature
					// means the field read from the intent, and the callback's own result array is
					// not used.
					fillDetails(txnId, signature, tokenP, "");
				} else {
					processCardFlow(txnId, signature, tokenP);
				}
			}
		};
		GetSign signature = new GetSign(this, txnId, value, taskComplete);
		signature.execute();
	}

	/**
	 * On any exception, such as a missing second line or a JSON error, the method stops silently
	 * and no payment is started.
	 */
	private void fillDetails(String txnId, String signature, String token, String cvv) {
		try {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String userDetail = prefs.getString("userdetails", "");
			// The stored entry must have at least two lines, name then phone. Fewer lines throws
			// to the catch below.
			String userdetail[] = userDetail.split("\n");
			name = userdetail[0];
			phone = userdetail[1];
			// Only the first two words are kept: "Ann Lee Roy" gives fname "Ann" and lname "Lee",
			// while a single word "Ann" gives fname "Ann" and lname "NA".
			final String namestring[] = name.split(" ");
			if (namestring.length > 1) {
				fname = namestring[0];
				lname = namestring[1];

			} else {
				fname = name;
				lname = "NA";
			}

			JSONObject amountValue = JSONUtils.fillinAmountDetails(currency,value);
			JSONObject address = JSONUtils.fillinAddress();
			JSONObject userDetails = JSONUtils.fillinUserDetails(this, fname, lname, phone, address);
			JSONObject paymentToken = new JSONObject();
			paymentToken.put("type", "paymentOptionIdToken");
			paymentToken.put("id", token);
			// Net banking passes "", so cvv is sent only when the card dialog supplied one.
			if (!TextUtils.isEmpty(cvv)) {
				paymentToken.put("cvv", cvv);
			}

			// Rebuilt on every call and kept in a field because initiateTxn reads it from there,
			// so it must be complete before initiateTxn runs.
			paymentObject = new JSONObject();
			paymentObject.put("merchantTxnId", txnId);
			paymentObject.put("paymentToken", paymentToken);
			paymentObject.put("userDetails", userDetails);
			paymentObject.put("amount", amountValue);
			paymentObject.put("notifyUrl", notifyUrl);
			paymentObject.put("merchantAccessKey", merchantAccessKey);
			paymentObject.put("requestSignature", signature);
			paymentObject.put("returnUrl", returnUrl);
			initiateTxn();

		} catch (Exception e) {
		}
	}

	private void initiateTxn() {
		taskExecuted = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] result, String status) {

				// Only a "success" status with a non-null result moves on. Any other reply leaves
				// the screen as it is, with no message.
				if (TextUtils.equals(status,"success") && result!=null){
					try {
						// The redirect URL comes from the first result object. Web3DSecure opens
						// with it and this screen finishes.
						String url=result[0].getString("redirectUrl");
						Intent intent = new Intent(WalletAllSavedOptions.this,Web3DSecure.class);
						intent.putExtra("redirectUrl", url);
						startActivity(intent);
						WalletAllSavedOptions.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		Pay payTask= new Pay(this, paymentObject, taskExecuted, merchantAccessKey);
		payTask.execute();

	}

	private void processCardFlow(final String txnId, final String signature,
			final String token) {
		// The dialog has no title and a fully transparent background (colour 0), so only the
		// inflated cvv layout is visible.
		final Dialog cvvDialog = new Dialog(this);
		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cvvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		cvvDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View miCvvView = layoutInflaterAndroid.inflate(R.layout.cvv, null);

		final EditText cvvEditText = (EditText) miCvvView
				.findViewById(R.id.cvvText);
		final Button payButton = (Button) miCvvView.findViewById(R.id.payButton);
		final Button payCancel = (Button) miCvvView.findViewById(R.id.payCancel);
		payCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling only closes the dialog, and no payment request is made.
				cvvDialog.dismiss();
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A CVV shorter than three characters leaves the dialog open with no message.
				// Three or more continue to fillDetails.
				if (!TextUtils.isEmpty(cvvEditText.getText().toString())
						&& cvvEditText.getText().toString().length() >= 3) {
					fillDetails(txnId, signature, token, cvvEditText
							.getText().toString());
					cvvDialog.dismiss();
				}
			}
		});

		cvvDialog.setContentView(miCvvView);
		cvvDialog.show();
	}

	private void initViews() {
		btnAddAllSavedOpt = (Button) findViewById(R.id.btnAddAllSavedOpt);
		lstSaveOpt = (ListView) findViewById(R.id.payOptions);
	}

	private void getValuesFromIntent() {
		// Requires extras on the launching intent, because a null bundle makes the first getString
		// throw.
		Bundle bundleObject = getIntent().getExtras();
		txnId = bundleObject.getString("txnId");
		merchant = bundleObject.getString("merchant");
		customer = bundleObject.getString("customer");
		description = bundleObject.getString("description");
		signature = bundleObject.getString("signature");
		merchantAccessKey = bundleObject.getString("merchantAccessKey");
		returnUrl = bundleObject.getString("returnUrl");
		notifyUrl = bundleObject.getString("notifyUrl");
		value = bundleObject.getString("value");
		currency = bundleObject.getString("currency");
	}

	@Override
	public void onStart() {
		super.onStart();

		// Logs the wallet page view on every start.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("WALLET_PAGE_VIEW");
	}

	private void showSavedOptions() {
		getSavedOptions();
	}

	private void getSavedOptions() {
		new GetCustprofile(this, listener).execute();
	}

	protected void storePayOptions(JSONObject savedOption) {
		// The handler is closed in finally, whether storing succeeds or a JSON error is reported.
		DBHandler dbInstance = new DBHandler(getApplicationContext());
		JSONArray payOptionArray;
		try {
			payOptionArray = savedOption.getJSONArray("paymentOptions");
			// Saves the full option array, then clears the default before setting it to the
			// profile's defaultOption and loading that single option for the header.
			dbInstance.addPayOption(payOptionArray);
			dbInstance.setDefaultOption("");

			dbInstance.setDefaultOption(savedOption
					.getString("defaultOption"));
			defaultOption = savedOption.getString("defaultOption");
			od = dbInstance.getSingleSavedOption(savedOption
					.getString("defaultOption"));

			String name = od.getName();
			String scheme = od.getScheme();
			type = od.getType();
			token = od.getToken();
			String number = od.getNumber();

			// Masking X's are stripped so only the visible digits remain: "XXXXXXXXXXXX1234"
			// becomes "1234", shown as "(1234)" for cards.
			number = number.replace("X", "");
			// A scheme not listed here leaves the image background unchanged, and MCRD uses the
			// same drawable as AMEX.
			if (scheme.equals("VISA"))
				schemeImage.setBackgroundResource(R.drawable.visa);
			if (scheme.equals("VISA"))
				schemeImage.setBackgroundResource(R.drawable.visa);
			if (scheme.equals("MASTERCARD"))
				schemeImage.setBackgroundResource(R.drawable.mastercard);
			if (scheme.equals("MAESTRO"))
				schemeImage.setBackgroundResource(R.drawable.maestro);
			if (scheme.equals("DINERCLUB"))
				schemeImage.setBackgroundResource(R.drawable.diner);
			if (scheme.equals("JCB"))
				schemeImage.setBackgroundResource(R.drawable.jcb);
			if (scheme.equals("DISCOVER"))
				schemeImage.setBackgroundResource(R.drawable.discover);
			if (scheme.equals("AMEX"))
				schemeImage.setBackgroundResource(R.drawable.amex);
			if (scheme.equals("MCRD"))
				schemeImage.setBackgroundResource(R.drawable.amex);

			// Net banking shows the option name with no digit suffix.
			if (type.equals("NETBANKING")) {
				txtOptions.setText(name);
				txtCardEndDigit.setText("");

			} else {
				txtOptions.setText(name);
				txtCardEndDigit.setText("(" + number + ")");
			}

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					"Could not add payment options!", Toast.LENGTH_SHORT)
					.show();
		} finally {
			dbInstance.close();
		}
	}

}
