/*
 * Signs a user into a wallet account by email and password, and creates the account when the email
 * is not yet a member. On start the progress dialog is built first. Then a membership lookup for
 * the device's default account email sets memberFlag and the password hint, and moving focus to
 * the password field repeats that lookup for any other valid email. The login button saves the
 * trimmed email and password into params and starts either a sign-in task or a sign-up task; both
 * of their listeners reuse params to run the server sign-in, whose listener stores the email under
 * the "wallet_user" preference and opens WalletLoadScreen. The shared dialog pd is shown before
 * each network call and dismissed in that call's callback or in onPause.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.database.DBHandler;
import com.belretia.sdk.operations.OneClicksignup;
import com.belretia.sdk.webops.ResetPassword;
import com.belretia.sdk.webops.SignInAsynch;
import com.belretia.sdk.webops.SignInFrmServerAsynch;
import com.belretia.sdk.webops.SignUpAsynch;
import com.fenrorio.mobile.client.Logout;
import com.fenrorio.mobile.client.openservice.User;
import com.fenrorio.mobile.payment.BooleanTask;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.constant.util.ValidationClass;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletSignIn extends Activity  {
	private EditText emailWallet;
	private EditText pwdWallet;
	private TextView resetPwd;
	private TextView termsNconditions;
	private ImageView loginbtn;
	private JSONTaskComplete listener;
	private JSONTaskComplete signUpListener;
	private JSONTaskComplete signInListener;
	private JSONTaskComplete signInFrmServerListener;
	private JSONTaskComplete taskExecuted;
	private ProgressDialog pd;
	/**
	 * Read once when the activity object is built, so a later change to the source value is not
	 * seen here; it is sent as the second sign-up parameter.
	 */
	private String number = NewsParser.Phone1;
	/**
	 * Chooses sign-in (true) or sign-up (false) when login is pressed; only the membership lookup
	 * callback sets it, so it stays false until a lookup answers true.
	 */
	private Boolean memberFlag=false;
	/**
	 * Email and password from the last login press, kept so the sign-in and sign-up listeners can
	 * pass the same pair to the server sign-in task.
	 */
	private String[] params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citrus_login);
		Constant.HOME_PAGE = 1;
		Constant.APP_OPEN = 2 ; 
		
		// Analytics setup errors are swallowed so a tracking failure does not stop the screen from
		// opening.
		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this,
					com.tortenor.constant.util.Constant.flurryKey);
			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();  
			MimezaInAppTracker.inAppTrackerViewName(WalletSignIn.this, "Wallet SignIn Page", "", "", extraParams);
		} catch (Exception e) {

		}
		// Views must be bound before the listeners below use them; this also pre-fills the email
		// field with the device's default account email.
		initViews();
		
		pwdWallet.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs when the password field gains focus. The default email is
				// skipped because the startup lookup already checked it. For example, typing
				// another valid address and tapping the password box sends one more lookup, while
				// an invalid address only shows a toast and leaves memberFlag unchanged.
				if(hasFocus){
					if(ValidationClass.isEmailValid(emailWallet.getText().toString())){
						if(!emailWallet.getText().toString().equals(OneClicksignup.getDefaultGmail(WalletSignIn.this)))
							checkifMember(emailWallet.getText().toString());	
					}
					else{
						Toast.makeText(WalletSignIn.this, "Please enter valid mailid!!!",
								Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			
		});
		
		// Must exist before checkifMember below, which shows it at once.
		pd = new CustomProgressDialog(this);
		
		checkifMember(OneClicksignup.getDefaultGmail(this));
		
		// On "success" saves the payment options in returnObject[1] and moves on to the load
		// screen; any other message logs the user out. An exception while storing or starting the
		// screen is swallowed, which leaves this screen open.
		listener = new JSONTaskComplete() {
			/* store the returned payment options after sign in completes */
			@Override
			public void onTaskExecuted(JSONObject[] returnObject, String msg) {
				if (TextUtils.equals(msg, "success")) {
					try {
						storePayOptions(returnObject[1]);
						Intent intent = new Intent(WalletSignIn.this,
								WalletLoadScreen.class);
						startActivity(intent);
						WalletSignIn.this.finish();
					} catch (Exception e) {

					}
				} else
					Logout.logoutUser(WalletSignIn.this);
			}
		};
		
		// Final step of both the sign-in path and the sign-up path, and the dialog is dismissed
		// first in each case. A null message asks the user to retry and "Timeout" reports a
		// connection problem. Only "ok" records the trimmed email as the wallet user, which the
		// withdraw screen reads later, and opens the load screen.
		signInFrmServerListener = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String msg) {
				if (pd != null)
					pd.dismiss();
				if (msg != null) {
					if (msg.equals("Timeout"))
						Toast.makeText(
								WalletSignIn.this,
								"Connection Time Out. Please check your internet connection !!!",
								Toast.LENGTH_SHORT).show();
					else if (TextUtils.equals(msg, "ok")) {
						SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(WalletSignIn.this);
						SharedPreferences.Editor edit=prefs.edit();
						edit.putString("wallet_user", emailWallet.getText().toString().trim());
						edit.commit();
						Intent intent = new Intent(WalletSignIn.this,
								WalletLoadScreen.class);
						startActivity(intent);
						WalletSignIn.this.finish();
					}

				} else
					Toast.makeText(WalletSignIn.this,
							"Please try again !!!", Toast.LENGTH_SHORT).show();
			}
		};
		
		// Existing-member path: on "signedIn" the dialog stays up while the server sign-in runs
		// with the same params; any other result dismisses it and shows an error.
		signInListener = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String msg) {
				
				if (TextUtils.equals(msg, "signedIn")) {
					new SignInFrmServerAsynch(WalletSignIn.this, signInFrmServerListener).execute(params);
					
						} else {
							if (pd != null)
								pd.dismiss();
							Toast.makeText(WalletSignIn.this,
									"Please check your credentials or something went wrong.Please try again!",
									Toast.LENGTH_LONG).show();

			}}};
			
			// New-member path: a "success" sign-up goes straight on to the server sign-in with the
			// stored email and password; otherwise it shows the same error as sign-in.
			signUpListener = new JSONTaskComplete() {
				@Override
				public void onTaskExecuted(JSONObject[] paymentObject, String msg) {
					
					if (TextUtils.equals(msg, "success")) {
						new SignInFrmServerAsynch(WalletSignIn.this, signInFrmServerListener).execute(params);
						} else {
							if (pd != null)
								pd.dismiss();
							Toast.makeText(WalletSignIn.this,
									"Please check your credentials or something went wrong.Please try again!",
									Toast.LENGTH_LONG).show();
						}
						
				}};
				
				resetPwd.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Network is checked before the email, so an offline user sees only
							// the network toast.
							if (Utils
									.isNetworkAvailable(WalletSignIn.this)) {
							if(ValidationClass.isEmailValid(emailWallet.getText().toString())){
								showPopup(emailWallet.getText().toString());
							}
							else
							{
								Toast.makeText(WalletSignIn.this, "Please enter valid mailid !!!",Toast.LENGTH_SHORT).show();
							}
							}
							else{
								showToast("No Network Connection!!!");
							}
							
						}

					});
				
				termsNconditions.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean checkNet=checkNetworkAvailable();
						if(checkNet){
							Intent viewIntent = new Intent("android.intent.action.VIEW",
							Uri.parse("http://fenrorio.com/citrusbanktnc.html"));
							startActivity(viewIntent);
						}else{
							showToast("No Network Connection!!!");
						}
					}

				});
				
				loginbtn.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both values are trimmed, so a password of only spaces counts as empty.
						// params is saved before validation, but it is read only after a task
						// starts, and by then both checks have passed.
						String email=emailWallet.getText().toString().trim();
						String pwd=pwdWallet.getText().toString().trim();
						String[] param = {email, pwd};
						params=param;
						
						if(!email.isEmpty() && ValidationClass.isEmailValid(email)){
								if(pwd.isEmpty())
								{
									Toast.makeText(WalletSignIn.this, "Please enter password!", Toast.LENGTH_SHORT)
										.show();
								}
								else{
								// Made non-cancelable so a second task cannot be started while one
								// runs; the listeners dismiss it.
								pd.show();
								pd.setCancelable(false);
								pd.setCanceledOnTouchOutside(false);
								if(memberFlag)
									{
									new SignInAsynch(WalletSignIn.this, signInListener).execute(params);
									}
								else{
									 // Sign-up also takes the phone number; the last two slots are
									 // sent empty.
									 String[] paramSign = new String[]{email, number,pwd,"",""};
									 new SignUpAsynch (WalletSignIn.this, signUpListener).execute(paramSign);
									}
								}	
						}
						else{
							
							Toast.makeText(WalletSignIn.this, "Please enter valid email Id!", Toast.LENGTH_SHORT)
								.show();
						}
									
					}

				});
				
				showSavedOptions();
	}
	
	private void showSavedOptions() {
		getSavedOptions();
		
	}
	
	private void getSavedOptions(){
		
	}
	/**
	 * Writes the "paymentOptions" array and the "defaultOption" value from the sign-in response
	 * into the local database. setDefaultOption gets an empty string before the real value. So if
	 * "defaultOption" is missing, the options already added stay stored, the last default set is
	 * empty, and a toast appears. The finally block closes the database on every path, including
	 * the early return.
	 */
	protected void storePayOptions(JSONObject savedOption) {

		DBHandler dbInstant = new DBHandler(getApplicationContext());
		/* add all payment options to sqlite */
		try {
			JSONArray payOptionArray = savedOption
					.getJSONArray("paymentOptions");
			dbInstant.addPayOption(payOptionArray);
			dbInstant.setDefaultOption("");
			dbInstant.setDefaultOption(savedOption
					.getString("defaultOption"));

			

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					"Could not add payment options!", Toast.LENGTH_SHORT)
					.show();

			return;
		} finally {
			dbInstant.close();
		}
	}
	
	private void initViews(){
		emailWallet=(EditText)findViewById(R.id.editText1);
		pwdWallet=(EditText)findViewById(R.id.editText2);
		loginbtn=(ImageView)findViewById(R.id.loginid);
		resetPwd = (TextView)findViewById(R.id.textView3);
		termsNconditions = (TextView) findViewById(R.id.tvCitrusTermsCondition);
		emailWallet.setText(OneClicksignup.getDefaultGmail(this));
		
	}
	
	/**
	 * Shows the blocking dialog, then asks the server whether the email is registered. The
	 * callback dismisses the dialog, writes the email back into the field, and sets the hint and
	 * memberFlag. True asks for the existing password. False asks the user to create one, so the
	 * next login press signs up.
	 */
	private void checkifMember(final String email){
		pd.show();
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		User user = new User(this,"YOUR_SIGNIN_CLIENT_ID","YOUR_SIGNUP_CLIENT_ID","YOUR_CLIENT_SECRET", "https://admin.fenrorio.com/",new BooleanTask() {
			@Override
			public void ontaskComplete(boolean b) {
				if (pd != null)
					pd.dismiss();
				if (b) {
					emailWallet.setText(email);
					pwdWallet.setHint("Enter Your password");
					memberFlag=true;
					
				} else if (!b) {
					emailWallet.setText(email);
					pwdWallet.setHint("Create Your transaction password");
					memberFlag=false;
				}

			}
		});
		user.isMember(email);
	}
	
	/**
	 * Builds a dialog that confirms the reset address. OK runs the reset task only when online.
	 * Its callback dismisses the progress dialog and closes this dialog only on success, so a
	 * failed reset leaves the dialog open for another try. Cancel simply closes it.
	 */
	private void showPopup(String emailid) {
		final String email=emailid;
		final Dialog resetPwdDialog = new Dialog(this);
		final BooleanTask ontask = new BooleanTask() {
			@Override
			public void ontaskComplete(boolean b) {
				if (pd != null)
					pd.dismiss();
				if (b) {
					Toast.makeText(getApplicationContext(),
							"An Email has been sent to you", Toast.LENGTH_SHORT)
							.show();
					resetPwdDialog.dismiss();
				}
				

			}
		};
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Window features must be requested before setContentView below, otherwise Android throws.
		resetPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resetPwdDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		final View view = inflater.inflate(R.layout.resetpwd, null);

		final Button ok = (Button) view.findViewById(R.id.resetOkButton);
		final Button cancel = (Button) view.findViewById(R.id.resetCancel);
		final TextView resetText = (TextView) view.findViewById(R.id.tvTextReset);
		resetText.setText("An email will be sent to "+ email);

		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils
						.isNetworkAvailable(WalletSignIn.this)) {
					pd.show();
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					new ResetPassword(WalletSignIn.this, email,ontask).execute();
				} else
					Toast.makeText(WalletSignIn.this,
							"No Network Connection!!!", Toast.LENGTH_SHORT)
							.show();
				
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPwdDialog.dismiss();
			}
		});



		resetPwdDialog.setContentView(view);
		resetPwdDialog.show();

	}
	public boolean checkNetworkAvailable() {
		return Utils.isNetworkAvailable(this);
	}

	public void showToast(String msg) {
		Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT)
				.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("WALLET_SIGN_IN_PAGE_VIEW");
	}

	/**
	 * Dismisses the shared dialog so it is not left showing over a paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (pd != null)
			pd.dismiss();
	}
}
