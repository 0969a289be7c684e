/*
 * Lets a signed-in wallet user withdraw money to a bank account. The starting balance comes from
 * the "balance" extra of the launching intent, and the account email comes from the "wallet_user"
 * preference written after sign-in. Pressing the button checks that the amount, account number,
 * holder name and IFSC code are all filled in, shows the blocking dialog and runs the cash-out
 * task with those values plus the email. Its listener dismisses the dialog, parses the JSON reply,
 * updates the balance on success and clears the form on both success and failure.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.webops.CashOutMoneyAsync;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletWithdrawScreen extends Activity{
	
	private TextView txtBalance;
	private EditText txtamount;
	private EditText txtAccountNumber;
	private EditText txtNameAcHolder;
	private EditText txtIFSC;
	private Button btnWithDraw;
	private JSONTaskComplete listener;
	/**
	 * Balance passed in by the previous screen; it stays shown until a successful withdrawal
	 * replaces the text.
	 */
	private String balance;
	private ProgressDialog pd;
	/**
	 * The cash-out task receives these in a fixed order: amount, account number, holder name, IFSC
	 * code, email.
	 */
	private String[] params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_balance);
		try{
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, Constant.flurryKey);// flurry.
			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();  
			MimezaInAppTracker.inAppTrackerViewName(this, "Wallet Withdraw Page", "", "", extraParams);
		}catch(Exception e){
			
		}
		initViews();
		initValuesFromIntent();
		btnWithDraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Created anew on each press. The reply must hold "status" and "reason" even on
				// success. A missing key throws JSONException, which is only printed, so no toast
				// appears.
				listener = new JSONTaskComplete() {

					@Override
					public void onTaskExecuted(JSONObject[] paymentObject, String msg) {
						try {	
							if (pd != null)
								pd.dismiss();
							
						
							
							if (msg != null) {	
								JSONObject cashOutMoneyDetail = new JSONObject(msg);
								String status = cashOutMoneyDetail.getString("status");
								String reason = cashOutMoneyDetail.getString("reason");
								if(status.equals("SUCCESSFUL"))
								{
									// amount and balance are read as text and parsed again to
									// reach their "value". For example, a reply with status
									// "SUCCESSFUL", amount value "100" and balance value "400"
									// shows 400 as the balance and a toast for Rs. 100.
									String amount = cashOutMoneyDetail.getString("amount");
									JSONObject amt = new JSONObject(amount);
									String value = amt.getString("value");
									String balance = cashOutMoneyDetail.getString("balance");
									JSONObject balanceJson = new JSONObject(balance);
									String valuebalance = balanceJson.getString("value");
									txtBalance.setText(valuebalance);
									txtamount.setText("");
									txtNameAcHolder.setText("");
									txtIFSC.setText("");
									txtAccountNumber.setText("");
									Toast.makeText(getApplicationContext(),
											"Withdrawal Succesfully Rs. "+value, Toast.LENGTH_LONG)
											.show();
								}
								else{
									Toast.makeText(getApplicationContext(),
											"Withdrawal Failed due to "+ reason , Toast.LENGTH_LONG)
											.show();
									txtamount.setText("");
									txtNameAcHolder.setText("");
									txtIFSC.setText("");
									txtAccountNumber.setText("");
								}
										
							}else{
								Toast.makeText(WalletWithdrawScreen.this ,"Error while processing !!!", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				};
				// Only the holder name is trimmed before the empty check; the other fields are
				// sent exactly as typed.
				if(!txtamount.getText().toString().equals("") && !txtAccountNumber.getText().toString().equals("") && !txtNameAcHolder.getText().toString().trim().equals("") && !txtIFSC.getText().toString().equals("")){
					pd.show();
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(WalletWithdrawScreen.this);
					// Falls back to an empty email when no sign-in has stored one.
					String email = prefs.getString("wallet_user", "");
					params = new String[]{ txtamount.getText().toString(), txtAccountNumber.getText().toString(), txtNameAcHolder.getText().toString(), txtIFSC.getText().toString(), email};
					new CashOutMoneyAsync(getApplicationContext(),listener).execute(params);
				}else{
					Toast.makeText(getApplicationContext(),
							"Please enter all values!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}
	
	private void initViews() {
		btnWithDraw = (Button) findViewById(R.id.btnWithdrawBalance);
		txtBalance = (TextView) findViewById(R.id.tvBalanceAmount);
		txtamount =(EditText) findViewById(R.id.etWithdrawBalance);
		txtAccountNumber =(EditText) findViewById(R.id.etAcNumber);
		txtNameAcHolder =(EditText) findViewById(R.id.etAcHolderName);
		txtIFSC =(EditText) findViewById(R.id.etIFSCcode);
		pd = new CustomProgressDialog(this);
	}
	
	private void initValuesFromIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so this screen expects to be
		// started with a "balance" extra.
		balance = bundle.getString("balance");
		txtBalance.setText(balance);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onPageView();// flurry.
		FlurryAgent.logEvent("WALLET_WITHDRAW_PAGE_VIEW");// flurry.
	}

	/**
	 * Dismisses the dialog when the screen leaves the foreground, so it is not left over the
	 * paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (pd != null)
			pd.dismiss();
	}

}
