/*
 * Lets a user ask for a password reset by phone number. ForgotPassword checks the number, builds a
 * form parameter with the URL-encoded number and a fixed ClientID, and runs MyRssReadTask. The
 * task calls NewsParser.getData off the UI thread and stores the result in arrayList, then
 * onPostExecute calls setDataToListView to report the outcome. Flurry is set up in onCreate and
 * logs a page view in onStart.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.constant.util.ValidationClass;
import com.flurry.android.FlurryAgent;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.net.URLEncoder;
import java.util.List;

public class Forgotpassword extends Activity{
	private EditText phoneno;
	private String tempparameter;
	private List<Constant> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpassword);
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this,com.tortenor.constant.util.Constant.flurryKey);

		phoneno = (EditText) findViewById(R.id.editText2);
	}

	/**
	 * Takes a View so a layout's onClick attribute can name it.
	 */
	public void ForgotPassword(View v) {

		// Built before validation, e.g. "phoneNo=9876543210&ClientID=2205"; the one-argument
		// encode uses the platform default charset.
		tempparameter="phoneNo="+ URLEncoder.encode(phoneno.getText().toString())+"&ClientID=2205";
		// Needs at least 10 characters after trimming and a pass from
		// ValidationClass.phonenoCheck; otherwise only the invalid-number toast appears.
		if(phoneno.getText().toString().trim().length() >= 10 && ValidationClass.phonenoCheck(phoneno.getText().toString())) {
			if (phoneno.getText().toString().trim().length() > 0) {
				if(Utils.isNetworkAvailable(this)){
					new MyRssReadTask().execute(Constant.temp_url,tempparameter,Constant.RetrievePasswordMethod);
				}
				else{
					Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
				}


			} else {
				Toast.makeText(getApplicationContext(),
						                  "Please Enter Your Mobile No.",
						                  Toast.LENGTH_LONG).show();
			}
		} else{
			Toast.makeText(getApplicationContext(), "Please Enter Your valid Mobile No. !!!",
					Toast.LENGTH_LONG).show();
		}

	}

	class MyRssReadTask extends AsyncTask<String, Void, Void> {
		ProgressDialog waitingDialog;
		@Override
		protected void onPreExecute() {
			// Show Progress
			waitingDialog = new CustomProgressDialog(Forgotpassword.this);
			waitingDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... urls) {
			NewsParser nparser = new NewsParser();
			arrayList = nparser.getData(Constant.temp_url, tempparameter, Constant.RetrievePasswordMethod,Forgotpassword.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setDataToListView();
			if(waitingDialog != null){
				waitingDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Tells the user whether the password reset mail was sent; closes the
	 * screen on success, otherwise clears the entered number.
	 */
	protected void setDataToListView() {
		try{
			// Any non-empty result counts as success; the entries' contents are not read.
			if(arrayList !=null && arrayList.size()!= 0 ){
				System.out.println("arraylistpipe - " + arrayList.size());
				for(int i = 0;i < arrayList.size();i++)
				{
					Toast.makeText(getApplicationContext(), "An Email has sent to your email id.Please visit your email to reset password", Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "Sorry this no. is not registered with us", Toast.LENGTH_LONG).show();
				// Clears the field so the user can type the number again.
				phoneno.setText("");
			}
		}catch (Exception e) {
			// ignored
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Logged on every start, including a return to this screen.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("FORGET_PASSWORD_PAGE_VIEW");
	}

}
