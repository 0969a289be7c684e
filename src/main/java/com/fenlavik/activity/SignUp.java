/*
 * Registers a new user. SignUp validates the form in order, builds a URL-encoded query, keeps the
 * name, email and phone in static fields, and runs MyRssReadTask, which sends the query through
 * NewsParser. setDataToListView then reads the first reply entry. An existing user is sent to
 * Forgotpassword; a new user has the registration number stored and is sent to LoginSecond. When
 * both company name and employee code were entered, SignUpService first sends the same query again
 * as a SOAP call and opens LoginSecond once that call finishes.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.constant.util.ValidationClass;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SignUp extends Activity {

	private ProgressDialog waitingDialog;
	private EditText fname;
	private EditText lname;
	private EditText phoneno;
	private EditText emailid;
	private EditText password;
	private EditText companyName;
	private EditText empCode;
	private RadioGroup radioConsent;
	private RadioButton radioYes;
	private RadioButton radioNo;
	private String tempparameter;
	/**
	 * These values are sent with every registration and are appended to the query without URL
	 * encoding.
	 */
	private String clientid = "2205";
	private int userId = 1;
	private String payTerms = "CC";
	private String source = "ANDROID";
	private Boolean consent = true;
	private String methodname = "RegistrationWebSite_Mobile";
	private String SERVER_URL = "http://tms.cabservice.example:8097/service.asmx";
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private List<Constant> arrayList;
	/**
	 * Static, so other screens can read the entered details and the registration number after this
	 * activity has finished. signupflag is set to 1 after a new registration and to 0 when the
	 * server reports an existing user.
	 */
	public static String fnamestatic;
	public static String lnamestatic;
	public static String emailidstatic;
	public static String phonenostatic;
	public static String ClientCoIndivIDstatic;
	public static int signupflag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup1);
		fname = (EditText) findViewById(R.id.editText1);
		lname = (EditText) findViewById(R.id.editText2);
		phoneno = (EditText) findViewById(R.id.editText3);
		emailid = (EditText) findViewById(R.id.editText4);
		password = (EditText) findViewById(R.id.editText5);
		companyName = (EditText) findViewById(R.id.editText6);
		empCode = (EditText) findViewById(R.id.editText7);
		radioConsent = (RadioGroup) findViewById(R.id.radioConsent);
		radioYes = (RadioButton) findViewById(R.id.radioYes);
		radioNo = (RadioButton) findViewById(R.id.radioNo);
	}

	public void SignUp(View v) {
		// Fields are checked from top to bottom, and only the first one that fails gets a toast
		// and focus. The request is sent only when all checks pass. Company name and employee code
		// are not checked at all.
		if (fname.getText().toString().isEmpty()) {
			Toast.makeText(SignUp.this, "Please enter first name !!!",
					Toast.LENGTH_LONG).show();
			fname.requestFocus();
		} else if (lname.getText().toString().isEmpty()) {
			Toast.makeText(SignUp.this, "Please enter last name !!!",
					Toast.LENGTH_LONG).show();
			lname.requestFocus();
		} else if (phoneno.getText().toString().isEmpty()
				|| !(ValidationClass.phonenoCheck(phoneno.getText().toString()))) {
			Toast.makeText(SignUp.this, "Please enter valid mobile no !!!",
					Toast.LENGTH_LONG).show();
			phoneno.requestFocus();
		} else if (!phoneno.getText().toString().isEmpty()
				&& phoneno.getText().toString().length() < 10) {
			Toast.makeText(SignUp.this, "Please enter valid phone no!",
					Toast.LENGTH_LONG).show();
			phoneno.requestFocus();
		} else if (emailid.getText().toString().isEmpty()
				|| !(ValidationClass.isEmailValid(emailid.getText().toString()))) {
			Toast.makeText(SignUp.this, "Please enter valid email id!",
					Toast.LENGTH_LONG).show();
			emailid.requestFocus();
		} else if (password.getText().toString().isEmpty()) {
			Toast.makeText(SignUp.this, "Please enter password!",
					Toast.LENGTH_LONG).show();
			password.requestFocus();
		} else {
			// The checked button is found by its id, and its label sets consent. Any label other
			// than "Yes" or "No" leaves consent at its previous value, which starts as true.
			int selectedId = radioConsent.getCheckedRadioButtonId();
			radioYes = (RadioButton) findViewById(selectedId);
			if (radioYes.getText().toString().equals("Yes")) {
				consent = true;
			} else if (radioYes.getText().toString().equals("No")) {
				consent = false;
			}
			// Each value the user typed is URL-encoded, so an '&' or '=' inside it becomes %26 or
			// %3D. That cannot break the name=value pairs SignUpService later splits apart.
			tempparameter = "FName=" + URLEncoder.encode(fname.getText().toString()) + "&LName="
					+ URLEncoder.encode(lname.getText().toString()) + "&Mobile="
					+ URLEncoder.encode(phoneno.getText().toString()) + "&EmailID="
					+ URLEncoder.encode(emailid.getText().toString()) + "&Password="
					+ URLEncoder.encode(password.getText().toString()) + "&UserID=" + userId
					+ "&PaymentTerms=" + payTerms + "&Source=" + source
					+ "&Consent=" + consent + "&ClientID=" + clientid
					+ "&EmployeeCode=" + URLEncoder.encode(empCode.getText().toString())
					+ "&CompanyName=" + URLEncoder.encode(companyName.getText().toString());
			fnamestatic = fname.getText().toString();
			lnamestatic = lname.getText().toString();
			emailidstatic = emailid.getText().toString();
			phonenostatic = phoneno.getText().toString();
			if (Utils.isNetworkAvailable(SignUp.this)) {
				new MyRssReadTask().execute(new String[] { Constant.temp_url,
						tempparameter, Constant.RegistrationMethod });
			} else {
				Toast.makeText(SignUp.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Sends the registration query through NewsParser. The parsed reply lands in arrayList and is
	 * handled by setDataToListView before the dialog is dismissed.
	 */
	class MyRssReadTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			waitingDialog = new CustomProgressDialog(SignUp.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			arrayList = new NewsParser().getData(Constant.temp_url,
					tempparameter, Constant.RegistrationMethod, SignUp.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setDataToListView();
			if (null != waitingDialog) {
				waitingDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Only the first entry's user status decides the outcome; the loop before that check only
	 * prints. Any exception thrown in here is swallowed, and the user stays on this screen.
	 */
	protected void setDataToListView() {
		try {
			System.out.println("arraylist" + arrayList.size());
			if (arrayList == null || arrayList.size() == 0) {
			} else {
				for (int i = 0; i < arrayList.size(); i++) {
					System.out.println("arraylist"
							+ arrayList.get(i).getUserStatus().toString());
				}
				// The "Existing User" status is compared ignoring case.
				if (arrayList.get(0).getUserStatus()
						.equalsIgnoreCase("Existing User")) {
					Toast.makeText(getApplicationContext(),
							"Already Register", Toast.LENGTH_SHORT)
							.show();
					signupflag = 0;
					Intent in = new Intent(SignUp.this,
							Forgotpassword.class);
					startActivity(in);
					SignUp.this.finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Registration sucessfully, Login please.", Toast.LENGTH_SHORT)
							.show();
					ClientCoIndivIDstatic = arrayList.get(0)
							.getRegistrationnumber().toString();
					signupflag = 1;
					LoginSecond.loginflag = 0;
					// When both company fields are filled, SignUpService opens the login screen
					// itself, and the early return stops LoginSecond from starting twice. Without
					// a network, the code falls through and opens LoginSecond directly.
					if (!empCode.getText().toString().isEmpty()
							&& !companyName.getText().toString().isEmpty()) {
						if (Utils.isNetworkAvailable(SignUp.this)) {
							// The log-in opens once the company details have gone
							new SignUpService().execute();
							return;
						} else {
							Toast.makeText(SignUp.this,
									"No Network Connection!!!",
									Toast.LENGTH_SHORT).show();
						}
					}
					Intent in = new Intent(SignUp.this,
							LoginSecond.class);
					startActivity(in);
					SignUp.this.finish();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the registration a second time as a SOAP call carrying the same fields, including
	 * company name and employee code. The reply text becomes the task's result.
	 */
	class SignUpService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			waitingDialog = new CustomProgressDialog(SignUp.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String result = "";
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
			// Rebuilds the SOAP properties from the query string. Each "name=value" pair is split
			// and its value URL-decoded, so "FName=Ann+Lee" becomes the property FName with the
			// value "Ann Lee". A pair with nothing after '=' gets an empty value.
			String[] preProperties = tempparameter.split("&");
			System.out.println("count " + preProperties.length);
			if (preProperties.length > 1) {
				for (int k = 0; k < preProperties.length; k++) {
					String[] properties = preProperties[k].split("=");
					if (properties.length > 1) {
						request.addProperty(properties[0], URLDecoder.decode(properties[1]));
					} else {
						request.addProperty(properties[0], "");
					}
				}
			} else {
				// A query holding a single pair is added as it is, without decoding.
				preProperties = tempparameter.split("=");
				request.addProperty(preProperties[0], preProperties[1]);
			}

			// SOAP 1.1
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			// With dotNet set, ksoap2 writes the request in the form that .NET ASMX services
			// expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);
			HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
			// The SOAP action header is the namespace followed by Constant.RegistrationMethod.
			String SOAP_ACTION = WEBSERVICE_NAMESPACE
					+ Constant.RegistrationMethod;
			try {
				hts.call(SOAP_ACTION, soapEnvelope);
				SoapPrimitive resultSoap = (SoapPrimitive) soapEnvelope
						.getResponse();
				result = resultSoap.toString();
				System.out.println("result " + resultSoap.toString());
			} catch (IOException e) {
				Log.d("GPS", "" + e.getMessage());
			} catch (Exception e) {
				Log.d("Panic", "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// LoginSecond is opened whether or not the call worked. This screen is finished only
			// when a non-empty reply came back, so after a failure it stays underneath the login
			// screen.
			startActivity(new Intent(SignUp.this, LoginSecond.class));
			try {
				if (!result.isEmpty()) {
					SignUp.this.finish();
				}
			} catch (Exception e) {
			}
			if (null != waitingDialog) {
				waitingDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is shared by both tasks; dismissing it here keeps it from staying on screen
		// once the activity is paused.
		if (waitingDialog != null)
			waitingDialog.dismiss();
	}
}
