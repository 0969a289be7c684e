/*
 * Shows the hosted payment page in a WebView by posting payment details to the gateway. onCreate
 * inflates the layout, then init reads the customer, address, card and extra-parameter objects
 * from the launching Intent. initWebView then configures the view through the payment library,
 * shows a progress dialog and posts a form body built from those objects. The dialog is closed and
 * the view shown once loading reaches 100 percent.
 */
package com.tortenor.paymentgateway;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrorio.citruspaylib.CitrusSSLLibrary;
import com.fenrorio.citruspaylib.JsHandler;
import com.fenrorio.citruspaylib.model.Address;
import com.fenrorio.citruspaylib.model.Card;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.citruspaylib.model.ExtraParams;
import com.fenlavik.activity.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WebViewScreen extends Activity {

	protected int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;
	private final String TAG = getClass().getName();

	WebView _mwebView;
	private JsHandler _jsHandler;

	// Used for address and payment info
	private Customer customer;
	private Address address;
	private Card cards;
	private ExtraParams extraParam;
	
	String orderAmountValue;
	String currencyValue;
	String merchantTxnIdValue;
	String returnUrlValue;

	String _mHAC;
	protected Map<String, String> jsonResponse;

	String streetAddress;
	String city;
	String state;
	String pinCode;
	String country;
	String mobile;
	ProgressDialog progressDialog = null;
	CitrusSSLLibrary citrusSSLLibrary;

	String cardHolderName;
	String cardType;
	String cardNumber;
	String cvvNumber;
	String issuerCode;
	String expiryMonth;
	String expiryYear;
	String paymentMode;
	
	String fname;
	String lname;
	String email;
	String hMacUrlValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_screen);
		init();
		initWebView(_mwebView);
	}

	// Back navigation is disabled while the payment page is shown
	@Override
	public void onBackPressed() {
	}

	/**
	 * Reads the four serialized objects under paramCustomer, paramAddress, paramCard and
	 * paramExtras; if the Intent has no extras, all four stay null and are handed on as null to
	 * the post builder.
	 */
	private void init() {

		_mwebView = (WebView) findViewById(R.id.webView1);
		citrusSSLLibrary = new CitrusSSLLibrary();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			customer = (Customer) extras
					.getSerializable("paramCustomer");
			address = (Address) extras.getSerializable("paramAddress");
			cards = (Card) extras
					.getSerializable("paramCard");
			extraParam = (ExtraParams) extras
					.getSerializable("paramExtras");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView _mWebView) {

		// The library applies its WebView settings before the chrome and view clients are attached
		// below.
		citrusSSLLibrary.setWebViewPropertiesForMerchantServer(WebViewScreen.this, _mWebView);
		progressDialog = new ProgressDialog(WebViewScreen.this);
		progressDialog.setTitle("Loading...");
		progressDialog
				.setMessage("Please wait. Redirecting to Citrus Payment Gateway.");
		progressDialog.show();
		_mwebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A value of 100 means the page has loaded; the dialog is closed only while it is
				// still showing, so repeated 100 callbacks do no harm.
				if (newProgress == 100) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					_mwebView.setVisibility(View.VISIBLE);
				}
			}

		});

		_mwebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Defers to the default handler, which cancels the load when an SSL error occurs.
			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

		});

		// Fixed parameter map; the signature and transaction id are read from TestSSLLibraryCall's
		// static fields at the moment this runs.
		HashMap<String, String> _mAllParameters = new HashMap<String, String>();

		_mAllParameters.put("firstName", "alex");
		_mAllParameters.put("lastName", "doe");
		_mAllParameters.put("phoneNumber", "5550100000");
		_mAllParameters.put("currency", "INR");
		_mAllParameters.put("orderAmount", "1.0");
		_mAllParameters.put("secSignature", TestSSLLibraryCall.generatedHMAC);
		_mAllParameters.put("merchantTxnId", TestSSLLibraryCall.merchantTxnIdValue);
		_mAllParameters.put("returnUrl", "http://www.payment-return.example/mob-sig/response.php");


		citrusSSLLibrary.makeWebViewPostParameters(_mAllParameters);
		
		// The body is built from the Intent's objects, trimmed of surrounding whitespace, and sent
		// as UTF-8 bytes in a POST to the gateway page.
		String postData_2 = citrusSSLLibrary.makeWebViewPostParameters(customer,address,cards,extraParam).trim();
		_mwebView.postUrl("https://www.fenrorio.com/merchantvanity", EncodingUtils.getBytes(postData_2,
				"UTF-8"));
	
	}

}
