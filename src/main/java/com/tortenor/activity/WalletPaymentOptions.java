/*
 * Collects a wallet top-up payment by credit card, debit card or net banking, turns it into a JSON
 * payment request for the SDK's Pay task, and on success opens Web3DSecure with the returned
 * redirect URL. The transaction fields (id, signature, URLs, amount, currency) come from the
 * launching intent, and the payer's name and phone come from the "userdetails" shared preference.
 * The three mode buttons share modeOfpayment and type, which insertValues and the Pay callback
 * both read to shape the request and the next screen's extras. On the card path, initValues must
 * run before isValidCard, and isValidCard before insertValues, because each step reads fields the
 * previous one sets. The bank spinner is filled from banks stored by ManageOptions, and the list
 * is fetched remotely first when none are stored.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.ErrorValidation;
import com.belretia.sdk.database.BankOptions;
import com.belretia.sdk.operations.JSONUtils;
import com.belretia.sdk.operations.ManageOptions;
import com.belretia.sdk.operations.OneClicksignup;
import com.belretia.sdk.webops.GetSign;
import com.belretia.sdk.webops.Pay;
import com.fenrorio.mobile.payment.Card;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.widgets.CardNumberEditText;
import com.fenrorio.mobile.payment.widgets.ExpiryEditText;
import com.tortenor.constant.util.Constant;
import com.tortenor.control.ActionItem;
import com.tortenor.control.QuickAction;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.NewsParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings, such as those for android.preference.PreferenceManager used
 * below.
 */
@SuppressWarnings("deprecation")
public class WalletPaymentOptions extends Activity {
	
	private Button btncredit,btnDebit;
	private Button btnNetBank,btnPay;
	private OneClicksignup oneClicksignup;
	private ImageView ivChooseName;
	private EditText edtCvv;
	private EditText edtName,editCrDrName;
	private Spinner banks;
	private ExpiryEditText edtExpiry;
	private List<String> bankNames,bankCodes;
	/**
	 * Payment mode code: 1 is debit, 2 is credit and 3 is net banking; type holds the matching
	 * string, and the two are always set together by the mode buttons.
	 */
	private int modeOfpayment;
	/**
	 * Set from the spinner position; an empty or null selectedBank blocks the net banking pay
	 * path.
	 */
	private String selectedBank;
	private String selectedCode;
	private String txnId;
	private String merchant,personal;
	private String customer;
	private String description;
	private String signature;
	private String merchantAccessKey;
	private String returnUrl, notifyUrl, value, currency;
	private String amount;
	private Map<String, String> bankOptions;
	private String holder_name;
	private EditText edtPersonalName;
	private String cardNumStr;

	private String cvvStr;
	private String expDateStr;
	private List<BankOptions> netbankList;
	private TextView txtAmount;
	private RelativeLayout layoutBank,layoutCrDr;
	private JSONObject paymentObject;
	private JSONTaskComplete onNetbankfetched,taskExecuted;
	private String type,paymentType;
	private ManageOptions myOptions;
	private Card card;
	private CardNumberEditText edtCardNo;
	private ArrayAdapter<String> dataAdapter;
	private Button submit;

	/**
	 * Defaults come from NewsParser's static fields; insertValues replaces name and phone from
	 * shared preferences before building the request.
	 */
	private String phone = NewsParser.Phone1, name = NewsParser.GuestName, fname = "", lname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citrus_payment_options);      
		// Analytics setup is wrapped so that any failure is ignored and the screen still loads.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);
			@SuppressWarnings("rawtypes")
			Hashtable param = new Hashtable();
			MimezaInAppTracker.inAppTrackerViewName(this,"Wallet Payment Page", "", "",param);
		} catch (Exception e) {
		}
		oneClicksignup= new OneClicksignup(this);
		myOptions = new ManageOptions(this);
		// initView must come first because getValuesFromIntent writes txtAmount, and initListener
		// must run before initBanks so the fetch callback passed to getStoreBanks is not null.
		initView();
		getValuesFromIntent();
		initListener();
		// Starts in credit mode, matching the gray highlight initView gives the credit button.
		modeOfpayment = 2;
		type = "credit";
		// Popup choices for the personal name field: item 1 fills in "Corporate", while item 2
		// clears the field so the user can type a name.
		final ActionItem item1 = new ActionItem(1, "Corporate");
		final ActionItem item2 = new ActionItem(2, "Enter any other personalized name");
		item2.setSticky(true);
		item1.setSticky(true);
		final QuickAction quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(item1);
		quickAction.addActionItem(item2);
		initBanks();
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				quickAction.getActionItem(pos);
				if (actionId == 1) {
					edtPersonalName.setText("Corporate");
					quickAction.dismiss();
				} else if (actionId == 2) {
					edtPersonalName.setText("");
					quickAction.dismiss();
				}
			}
		});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		btnNetBank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching mode wipes all card fields so values typed in another mode are not
				// carried over; INVISIBLE hides a layout but keeps its space.
				clearEdit();
				btnDebit.setBackgroundColor(Color.WHITE);
				btncredit.setBackgroundColor(Color.WHITE);
				btnNetBank.setBackgroundColor(Color.LTGRAY);
				layoutCrDr.setVisibility(View.INVISIBLE);
				layoutBank.setVisibility(View.VISIBLE);
				modeOfpayment = 3;
				type = "netbanking";
			}
		});
		btncredit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEdit();
				btnDebit.setBackgroundColor(Color.WHITE);
				btncredit.setBackgroundColor(Color.LTGRAY);
				btnNetBank.setBackgroundColor(Color.WHITE);
				layoutCrDr.setVisibility(View.VISIBLE);
				layoutBank.setVisibility(View.INVISIBLE);
				modeOfpayment = 2;
				type = "credit";
			}
		});
		btnDebit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				clearEdit();
				btnDebit.setBackgroundColor(Color.LTGRAY);
				btncredit.setBackgroundColor(Color.WHITE);
				btnNetBank.setBackgroundColor(Color.WHITE);
				layoutCrDr.setVisibility(View.VISIBLE);
				layoutBank.setVisibility(View.INVISIBLE);
				modeOfpayment = 1;
				type = "debit";
			}
		});
		ivChooseName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Card modes check only text lengths before parsing: at least 3 CVV characters, 19
				// card-number characters (e.g. 16 digits in four groups joined by three spaces), 5
				// expiry characters as in "MM/YY", and non-empty holder and personal names.
				if (modeOfpayment == 2 || modeOfpayment == 1) {
					if(edtCvv.length()>=3&&edtCardNo.length()>=19&&edtExpiry.length()>=5&&edtName.length()>=1&&edtPersonalName.length()>=1){	
						initValues();
						if (isValidCard()) {
							try {
								// insertValues needs the card object built by isValidCard,
								// initiateTxn sends the object insertValues built, and
								// savePayOptionForCard stores the card details; any exception
								// among these is swallowed with no message.
								insertValues(txnId, signature);
								initiateTxn();
								savePayOptionForCard();
							} catch (Exception e) {
							}
						}
					}
					else{
						Toast.makeText(getApplicationContext(), "Please provide correct values", Toast.LENGTH_LONG).show();
					}
				}
				else if(modeOfpayment==3)
					if(!TextUtils.isEmpty(selectedBank))
					{
						try {
							insertValues(txnId, signature);
							initiateTxn();
							
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),"Server may be down." , Toast.LENGTH_LONG).show();
							}
					}
					
			}
		});
	}
	private void initView() {
		txtAmount = (TextView) findViewById(R.id.txtFirstSavedOpt);
		btncredit = (Button) findViewById(R.id.btnCredit);
		btnDebit = (Button) findViewById(R.id.btnDebit);
		btnNetBank = (Button) findViewById(R.id.btnBank);
		btnPay = (Button) findViewById(R.id.btnPayment_opt_pay);
		layoutCrDr=(RelativeLayout) findViewById(R.id.layoutCrdr);
		layoutBank=(RelativeLayout) findViewById(R.id.layoutNetbank);
		banks = (Spinner) findViewById(R.id.banks);
		edtPersonalName = (EditText) findViewById(R.id.editCrDrName);
		edtCardNo = (CardNumberEditText) findViewById(R.id.editCardNumber);
		edtName = (EditText) findViewById(R.id.editOnCrDrName);
		ivChooseName = (ImageView) findViewById(R.id.ivChooseName);
		edtExpiry = (ExpiryEditText) findViewById(R.id.editExpiryDate);
		edtCvv = (EditText) findViewById(R.id.editCvv);
		btncredit.setBackgroundColor(Color.LTGRAY);
	}
	public void clearEdit() {
		edtPersonalName.setText("");
		edtCardNo.setText("");
		edtName.setText("");
		edtExpiry.setText("");
		edtCvv.setText("");
	}
	private void initListener() {
		onNetbankfetched = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] result, String status) {
				try {
					if (TextUtils.equals(status, "success")) {
						// The first result object must carry a "netBanking" array; after it is
						// stored, initBanks runs again so the spinner is filled from storage.
						JSONArray myArray = result[0].getJSONArray("netBanking");
						myOptions.storeBanks(myArray);
						initBanks();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Check your net connection or vanity url", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
				}
			}
		};
	}
	private void initBanks() {
		try {
			// If reading stored banks throws, the spinner stays empty and no fetch is made.
			netbankList = myOptions.getBanks();
		} catch (Exception e) {
			return;
		}
		// An empty store triggers an asynchronous fetch, and onNetbankfetched fills the spinner
		// when it completes.
		if (netbankList.size() == 0)
			// if no net banks are stored yet, make a call to get them.
			myOptions.getStoreBanks(onNetbankfetched);
		else
			initViews();
	}
	private void initValues() {
		// Spaces are stripped, e.g. "4111 1111 1111 1111" becomes "4111111111111111".
		cardNumStr = edtCardNo.getText().toString().replace(" ", "");
		String []dateStr=edtExpiry.getText().toString().split("/");
		// Expands the two-digit year, e.g. "08/27" splits into "08" and "27" and becomes
		// "08/2027".
		expDateStr = dateStr[0]+"/20"+dateStr[1];
		cvvStr = edtCvv.getText().toString();
		holder_name = edtName.getText().toString();
		// Spaces are removed from the personal name, e.g. "My Card" becomes "MyCard".
		personal=edtPersonalName.getText().toString().replace(" ", "");
	}
	private void initViews() {
		// bankNames and bankCodes are parallel lists, so a spinner position indexes the same bank
		// in both.
		bankNames = new ArrayList<String>();
		bankCodes = new ArrayList<String>();
		for (int i = 0; i < netbankList.size(); i++) {
			String bankname = netbankList.get(i).getBankName();
			String bankcid = netbankList.get(i).getBankcid();
			bankNames.add(bankname);
			bankCodes.add(bankcid);
		}
		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, bankNames);
		banks.setAdapter(dataAdapter);
		banks.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner adapter is built on bankNames, so its position maps straight into
				// both lists.
				selectedBank = bankNames.get(position);
				selectedCode = bankCodes.get(position);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedBank = "";
			}
		});

	}
	private void getValuesFromIntent() {
		// Every field is read as a string extra; value is both shown as "Top Up Rs. " plus value
		// and later sent as the amount.
		Bundle b = getIntent().getExtras();
		txnId = b.getString("txnId");
		merchant = b.getString("merchant");
		customer = b.getString("customer");
		description = b.getString("description");
		signature = b.getString("signature");
		merchantAccessKey = b.getString("merchantAccessKey");
		returnUrl = b.getString("returnUrl");
		notifyUrl = b.getString("notifyUrl");
		value = b.getString("value");
		currency = b.getString("currency");
		txtAmount.setText("Top Up Rs. "+value);
	}
	private void getSignature() {
	 JSONTaskComplete taskComplete = new JSONTaskComplete() {
	 
	  @Override public void onTaskExecuted(JSONObject[] result, String status) {
	  
	  }
	 
	 };
	 
	 GetSign getsign = new GetSign(this,txnId,value, taskComplete);
	 
	  getsign.execute(); }
	 
	private void insertValues(String txnId,String signature) {
		try {
			JSONObject amountDetailsJSON = JSONUtils.fillinAmountDetails(
					currency, value);
			/* get the user details from shared pref */
			SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(this);
			// The preference is expected to hold the name on its first line and the phone on its
			// second, e.g. "First Last\n5550100".
			String detail = settings.getString("userdetails", "");
			String[] user=detail.split("\n");
			name =user[0];
			String[] namestring=name.split(" ");
			// A name with two or more words gives first and last from its first two words, so a
			// third word is dropped; a single word becomes fname and lname is set to "NA".
			if(namestring.length>1)
			{
				fname = namestring[0];
			lname = namestring[1];
			}
			else
			{
				fname = name;
				lname = "NA";
			}
			phone = user[1];
			
			JSONObject addressDetailsJSON = JSONUtils.fillinAddress();
			JSONObject userDetailsJSON = JSONUtils.fillinUserDetails(this,
					fname, lname, phone, addressDetailsJSON);

			JSONObject paymentMode = new JSONObject();
			// Net banking sends only the bank code, while both card modes send the scheme taken
			// from the validated card, the unspaced number, the holder, the four-digit-year expiry
			// and the CVV.
			if (modeOfpayment == 3) {

				paymentMode.put("type", "netbanking");
				paymentMode.put("code", selectedCode);

			} else if (modeOfpayment == 1) {
				paymentMode.put("type", "debit");
				paymentMode.put("scheme", card.getCardType().toUpperCase());
				paymentMode.put("number", cardNumStr);
				paymentMode.put("holder", holder_name);
				paymentMode.put("expiry", expDateStr);
				paymentMode.put("cvv", cvvStr);
			}
			else if (modeOfpayment == 2) {
				paymentMode.put("type", "credit");
				paymentMode.put("scheme", card.getCardType().toUpperCase());
				paymentMode.put("number", cardNumStr);
				paymentMode.put("holder", holder_name);
				paymentMode.put("expiry", expDateStr);
				paymentMode.put("cvv", cvvStr);
			}
			JSONObject paymentMethodJSON = JSONUtils
					.fillinPaymentToken(paymentMode);

			// If a JSONException is thrown, paymentObject is left partly filled or keeps its value
			// from an earlier call.
			paymentObject = new JSONObject();
			paymentObject.put("merchantTxnId", txnId);
			paymentObject.put("paymentToken", paymentMethodJSON);
			paymentObject.put("userDetails", userDetailsJSON);
			paymentObject.put("amount", amountDetailsJSON);
			paymentObject.put("notifyUrl", notifyUrl);
			paymentObject.put("merchantAccessKey", merchantAccessKey);
			paymentObject.put("requestSignature", signature);
			paymentObject.put("returnUrl", returnUrl);

		} catch (JSONException e) {
		}
	}
	/**
	 * Posts paymentObject through Pay; only a "success" status leads on, reading redirectUrl and
	 * moving to Web3DSecure, and any other status is silently ignored.
	 */
	private void initiateTxn() {
		taskExecuted = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] result, String status) {
				if (TextUtils.equals(status, "success")) {
					try {
						String redirectUrl = result[0].getString("redirectUrl");
						Intent i = new Intent(getApplicationContext(),Web3DSecure.class);
						// Card modes forward the typed card details, while net banking sends the
						// phone from the second preference line as "owner" and blank number and
						// scheme.
						if (!type.equals("netbanking")) {
							i.putExtra("selectedBank", selectedBank);
							i.putExtra("type", type);
							i.putExtra("owner", edtName.getText().toString());
							i.putExtra("number", cardNumStr);
							i.putExtra("name", personal);
							i.putExtra("expiryDate", edtExpiry.getText().toString());
							i.putExtra("scheme", card.getCardType().toUpperCase());
							i.putExtra("redirectUrl", redirectUrl);
							startActivity(i);
							finish();
						} else if (type.equals("netbanking")) {
							SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					        String detail = settings.getString("userdetails", "");
				      	    String[] user=detail.split("\n");
							i.putExtra("selectedBank", selectedBank);
							i.putExtra("type", type);
							i.putExtra("owner", user[1]);
							i.putExtra("number", "");
							i.putExtra("name", personal);
							i.putExtra("expiryDate", edtExpiry.getText().toString());
							i.putExtra("scheme", "");
							i.putExtra("redirectUrl", redirectUrl);
							startActivity(i);
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		Pay pay = new Pay(this, paymentObject, taskExecuted, merchantAccessKey);
		pay.execute();
	}
	/**
	 * Checks number, then expiry, then CVC, and stops at the first failure: it focuses that field,
	 * shows an error and returns false. Any exception also gives false. It also sets card, which
	 * later steps read for the scheme. The expiry is passed as typed ("MM/YY"), not as the
	 * expanded expDateStr.
	 */
	protected boolean isValidCard() {
		try {
			card = new Card(cardNumStr, edtExpiry.getText().toString(), cvvStr,
					holder_name);
			boolean validNo = card.validateNumber();

			if (!validNo) {
				edtCardNo.requestFocus();
				ErrorValidation.showError(getApplicationContext(),
						edtCardNo, "Invalid Credit Card");
				return false;
			}
			boolean validDate = card.validateExpiryDate();
			if (!validDate) {
				edtExpiry.requestFocus();
				ErrorValidation.showError(getApplicationContext(),
						edtExpiry, "Invalid Expiry Date");
				return false;
			}
			boolean validCvv = card.validateCVC();

			if (!validCvv) {
				edtCvv.requestFocus();
				ErrorValidation.showError(getApplicationContext(),
						edtCvv, "Invalid CVV");
				return false;
			}

		} catch (IllegalArgumentException e) {
			return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	private void savePayOptionForBank(final String bank) {
		// Saves a one-key object, {"bank": bank}, through oneClicksignup.
		oneClicksignup.savebankOption(getPaymentObjectForBank(bank));
	}
	private JSONObject getPaymentObjectForBank(final String bank) {
		JSONObject paymentDetails = null;
		try {
			paymentDetails = new JSONObject().put("bank", bank);
		} catch (JSONException e) {
		}
		return paymentDetails;
	}

	private void savePayOptionForCard() {
		oneClicksignup.saveCardOption(getPaymentObjectForCard());
	}
	/**
	 * Builds the object from the current field values; card must already be set by isValidCard, or
	 * getCardType is called on null.
	 */
	public JSONObject getPaymentObjectForCard() {
		JSONObject paymentDetails = null;
		try {
			paymentDetails = new JSONObject().put("type", type)
					.put("owner", edtName.getText().toString())
					.put("number", cardNumStr)
					.put("name", personal)
					.put("expiryDate", edtExpiry.getText().toString())
					.put("scheme", card.getCardType().toUpperCase());
		} catch (JSONException e) {
		}
		return paymentDetails;
	}
	
	/**
	 * Records a page view and a named event with Flurry each time the activity becomes visible, on
	 * top of the init done in onCreate.
	 */
	@Override
	public void onStart()
	{ super.onStart();
	FlurryAgent.onPageView();
	FlurryAgent.logEvent("WALLET_PAYMENT_OPTIONS_PAGE_VIEW");
	}
}
