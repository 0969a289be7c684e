/*
 * Hosts a card payment's 3D Secure page in a WebView and hands its result to a JSInterface built
 * from the booking extras in the intent. onCreate reads those extras, builds the interface and the
 * WebView client, and registers a receiver for SMS broadcasts. An OTP parsed from an SMS is shown
 * in a panel, and the submit button passes it into the page. Redirects are intercepted: the
 * response page's query string becomes a map that is sent to the interface as JSON, and every
 * other address is loaded by hand.
 */
package com.tortenor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretia.sdk.interfaces.JSInterface;
import com.belretia.sdk.sms.SMSParsing;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.constant.util.Constant;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

public class Web3DSecureFinalPayment extends Activity {

	private String url;
	private WebView webView;
	private RelativeLayout otpLayout;
	private TextView otpText;
	private Button submitButton;
	private JSInterface jsInterface;
	private String otpValue;
	private BroadcastReceiver broadcastReceiver;
	private ProgressBar progressBar;
	private String[] params;
	private ProgressDialog dialog;
	private JSONTaskComplete listner;
	private WebViewClient webViewClient;
	/**
	 * Holds PAGE_STARTED after onPageStarted and PAGE_REDIRECTED after an intercepted redirect;
	 * onPageFinished reads it to tell a settled page from one that was left partway through a
	 * redirect chain.
	 */
	private int webViewPreviousState;
	private final int PAGE_STARTED = 0x1;
	private final int PAGE_REDIRECTED = 0x2;

	//final HashMap containing all parameters returned in the redirect URI
	private final HashMap<String, String> authorizationReturnParameters=new HashMap<String, String>();
	private String bookingId;
	private String guestName;
	private String guestNo;
	private String vehicleNo;
	private String amount;
	private String callId;
	private String paymentMode;
	private String tripStatus;
	private String driverNo;
	private JSONTaskComplete SMSListner;
	private String randomTranId;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web3_dsecure);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, Constant.flurryKey);
		initReceiver();
		// Registered here and unregistered in onDestroy, so the receiver does not outlive the
		// activity.
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.belretia.sdk.sms.received"));
		url = getIntent().getStringExtra("redirectUrl");
		webView = (WebView) findViewById(R.id.loadCardWebView);
		otpLayout = (RelativeLayout) findViewById(R.id.otpLayout);
		submitButton = (Button) findViewById(R.id.submit);
		otpText = (TextView) findViewById(R.id.otpView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		dialog = new CustomProgressDialog(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		initButton();
		// Must run before initWebViewClient, which copies these fields into the JSInterface;
		// swapping the two calls would pass it nulls.
		initValuesFromIntent();
		initWebViewClient();
		// jsInterface exists only after initWebViewClient, so this registration has to follow that
		// call.
		webView.addJavascriptInterface(jsInterface, "CitrusResponse");
		webView.loadUrl(url);
		listner = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String errorDescription) {
				Toast.makeText(getApplicationContext(), errorDescription,
						Toast.LENGTH_LONG).show();

			}
		};
		SMSListner = new JSONTaskComplete() {

			@Override
			public void onTaskExecuted(JSONObject[] paymentObject, String errorDescription) {
				Toast.makeText(getApplicationContext(), errorDescription,
						Toast.LENGTH_LONG).show();
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);

	}

	private void initButton() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterOTP();

			}
		});

	}

	private void initReceiver() {
		// Starts empty, so enterOTP does nothing until an SMS yields a code.
		otpValue = "";
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				String message = bundle.getString("message");
				otpValue = SMSParsing.extractOTP(message);
				// A message with no code leaves the panel as it is, though otpValue is still
				// overwritten with the empty result.
				if (!TextUtils.isEmpty(otpValue)) {
					otpLayout.setVisibility(View.VISIBLE);
					otpText.setText("OTP is " + otpValue);
				}

			}
		};

	}

	private void initWebViewClient() {
		jsInterface = new JSInterface(this, bookingId, guestName,guestNo,vehicleNo,amount,callId,paymentMode,tripStatus,driverNo);
		webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String urlNewString) {
				// Set first so that onPageFinished for the page being left does not dismiss the
				// dialog; the next onPageStarted sets PAGE_STARTED again.
				webViewPreviousState = PAGE_REDIRECTED;
				 if(urlNewString.contains("http://www.payments.example/mob-sig/response1.php"))
				 {
					 String str="http://www.payments.example/mob-sig/response1.php?";
					 // Only the response address with a query string goes on; without '?' the
					 // redirect is swallowed and nothing loads.
					 if(urlNewString.indexOf(str)!=-1)
					 {
						 parseRedirectURI(urlNewString);
							// Blanking and hiding the view keeps the response page from showing
							// once its parameters are captured.
							webView.loadUrl("about:blank");
							webView.setVisibility(View.INVISIBLE);
							// the result in the return address goes the way the page's own report goes
							jsInterface.pgResponse(new JSONObject(authorizationReturnParameters).toString());
					 }
				}
				 else
					 webView.loadUrl(urlNewString);
				
				// Always true, so the WebView never follows a link itself; other addresses start a
				// new load through loadUrl above.
				return true;
			}
			@Override
			public void onPageStarted(final WebView view, final String url,final Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webViewPreviousState = PAGE_STARTED;
				// Skipped while the activity is finishing, so no dialog is opened over a closing
				// window.
				if (!isFinishing()) {
					dialog.show();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
				}
			}
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Example: page A starts (STARTED) and redirects to B (REDIRECTED). A's finish
				// leaves the dialog up; B's start sets STARTED, and B's finish dismisses it.
				if (webViewPreviousState == PAGE_STARTED) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
		webView.setWebViewClient(webViewClient);
		
	}

	private void enterOTP() {
		// enterOTP nulls otpValue after use, so a second tap does nothing until another SMS
		// supplies a code; isEmpty treats null and empty alike.
		if (!TextUtils.isEmpty(otpValue)) {
			String javascript = jsInterface.getJS(otpValue);
			webView.loadUrl(javascript);
			otpLayout.setVisibility(View.INVISIBLE);
			otpValue = null;
		}

	}
	private void initValuesFromIntent() {
		// A missing key leaves its field null, and that null is passed on to the JSInterface.
		Bundle extras = getIntent().getExtras();
		bookingId = extras.getString("TXNID");
		guestName = extras.getString("GUESTNAME");
		guestNo = extras.getString("GUESTNO");
		vehicleNo = extras.getString("VEHICLENO");
		amount = extras.getString("AMOUNT");
		callId= extras.getString("CALLID");
		paymentMode=extras.getString("PAYMENTMODE");
		tripStatus=extras.getString("TRIPSTATUS");
		driverNo=extras.getString("DRIVERNO");
		randomTranId=extras.getString("RANDOMTXNID");
	}
	/**
	 * Example: 'response1.php?status=ok&code' becomes 'response1.php#status=ok&code', so
	 * urlParts[1] is 'status=ok&code', giving status=ok and code=''.
	 */
	private void parseRedirectURI(final String callbackURI) 
	  {
	   // parse the part after '?' or '#' into key/value pairs of authorizationReturnParameters
	   String callBackPrefix = callbackURI.replaceAll("\\?", "#");
	   String[] urlParts = callBackPrefix.split("#");
	   // Only the text between the first and second '?' or '#' is read, so '?a=1#f' yields just
	   // a=1; an address with neither returns with the map untouched.
	   if(urlParts.length < 2)
	    return;
	   String params = urlParts[1];
	   String[] keyValues = params.split("&");
	   for(String keyValue:keyValues) 
	   {
	    if(keyValue.contains("="))
	    {
	     // A value that contains '=' is cut at that sign, so 'k=v=w' stores k=v, and '=v' is
	     // stored under the empty key.
	     String[] pair = keyValue.split("=");
	     // Entries from earlier calls stay in the map, and a repeated key takes the later value.
	     authorizationReturnParameters.put(pair.length > 0 ? pair[0] : "", pair.length > 1 ? pair[1] : "");
	    }
	    else
	     authorizationReturnParameters.put(keyValue, "");
	   }
	  }
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("FINAL_PAYMENT_PAGE_VIEW");

	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismissed on both pause and stop, so no progress dialog stays up once the activity
		// leaves the screen.
		if (dialog != null) 
		{
			dialog.dismiss();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) 
		{
			dialog.dismiss();
		}
		
	}
}
