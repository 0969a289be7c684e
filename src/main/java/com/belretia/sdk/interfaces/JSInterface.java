/*
 * Bridges a payment web page to native Android code: the @JavascriptInterface methods are callable
 * from page script once an instance is attached to a WebView. pgResponse is the main path. It
 * parses the gateway's JSON result, starts a background upload of the payment outcome using the
 * booking details held in the fields, then opens Transactionfinal and finishes the hosting
 * activity. getJS builds a script for the caller to run that fills in and submits the page's OTP
 * form, and pgRes only shows a toast.
 */
package com.belretia.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.belretia.sdk.webops.UpdatedPaymentToServerAsync;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.Transactionfinal;
import com.tortenor.async.UpdateTMSCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class JSInterface {
	
	private Activity activity;
	private String bookingId;
	private String guestName;
	private String guestNo;
	private String vehicleNo;
	private String amount;	
	private String tripStatus;
	private String callId;
	private String paymentMode;
	private String driverNo;
	

	private UpdateTMSCallback listner;
	private JSONTaskComplete SMSListner;

	/**
	 * This constructor leaves every booking field null, so pgResponse uploads and forwards nulls
	 * when it is used.
	 */
	public JSInterface(Activity activity) {
		this.activity = activity;
	}

	public JSInterface(Activity activity, String bookingId, String guestName, String guestNo, String vehicleNo,
			String amount, String callId, String paymentMode, String tripStatus, String driverNo) {
		this.activity = activity;
		this.bookingId = bookingId;
		this.guestName = guestName;
		this.guestNo = guestNo;
		this.vehicleNo = vehicleNo;
		this.amount = amount;
		this.tripStatus = tripStatus;		
		this.callId = callId;
		this.paymentMode = paymentMode;
		this.driverNo = driverNo;
	}

	@JavascriptInterface
	public void pgResponse(String response) {
		try {
						
			JSONObject response_json = new JSONObject(response);
			Toast.makeText(activity.getApplicationContext(), response_json.getString("TxStatus"), Toast.LENGTH_LONG).show();
			// The match is exact and case-sensitive, so any other status, such as "FAILED" or
			// "success", takes the failure branch.
			if(response_json.getString("TxStatus").equals("SUCCESS")){
				
				// The callback walks diffgram, then NewDataSet, then Table, and shows a toast only
				// when Column1 reads "Inserted". It uses the application context because the
				// activity is finished before the upload completes.
				listner = new UpdateTMSCallback() {

					@Override
					public void onTaskExecuted(SoapObject result, String error) {

						if (result != null) {
							SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
							SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
							SoapObject table = (SoapObject) newDataSet.getProperty("Table");
							String value = table.getPropertyAsString("Column1");

							if (value.equals("Inserted")) {
								Toast.makeText(activity.getApplicationContext(), "Updated", Toast.LENGTH_LONG).show();
							}
						}
						
					}
				};

				// The "1" argument marks a successful payment, and amount and transactionId come
				// from the gateway JSON rather than the amount field. A missing key throws before
				// execute is called, so no upload starts.
				new UpdatedPaymentToServerAsync(activity.getApplicationContext(), callId, bookingId, guestNo, guestName,
						vehicleNo, tripStatus, response_json.getString("amount"), "1", paymentMode,
						response_json.getString("transactionId"), "", driverNo, listner).execute();
				
				Intent intent = new Intent(activity.getApplicationContext(), Transactionfinal.class);
				intent.putExtra("TRANSACTIONID", response_json.getString("transactionId"));
				intent.putExtra("BOOKINDID", bookingId);
				intent.putExtra("GUESTNAME", guestName);
				intent.putExtra("GUESTNUMBER", guestNo);
				intent.putExtra("VEHICLENO", vehicleNo);
				intent.putExtra("TRANSTATUS", response_json.getString("TxStatus"));
				intent.putExtra("AMOUNT", response_json.getString("amount"));
				activity.startActivity(intent);
				activity.finish();
			}
			else {
				listner = new UpdateTMSCallback() {

					@Override
					public void onTaskExecuted(SoapObject paymentObject, String error) {
						if (paymentObject != null) {
							SoapObject diffgram = (SoapObject) paymentObject.getProperty("diffgram");
							SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
							SoapObject table = (SoapObject) newDataSet.getProperty("Table");
							String value = table.getPropertyAsString("Column1");

							if (value.equals("Inserted")) {
								Toast.makeText(activity.getApplicationContext(), "Updated", Toast.LENGTH_LONG).show();
							}
						}
					}
				};

				// This is the same upload as the success branch but flagged "0", and the result
				// screen is still opened afterwards.
				new UpdatedPaymentToServerAsync(activity.getApplicationContext(), callId, bookingId, guestNo, guestName,
						vehicleNo, tripStatus, response_json.getString("amount"), "0", paymentMode,
						response_json.getString("transactionId"), "", driverNo, listner).execute();
				
				Toast.makeText(activity.getApplicationContext(), "Trasaction failed!", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity.getApplicationContext(), Transactionfinal.class);
				intent.putExtra("TRANSACTIONID", response_json.getString("transactionId"));
				intent.putExtra("BOOKINDID", bookingId);
				intent.putExtra("GUESTNAME", guestName);
				intent.putExtra("GUESTNUMBER", guestNo);
				intent.putExtra("VEHICLENO", vehicleNo);
				intent.putExtra("TRANSTATUS", response_json.getString("TxStatus"));
				intent.putExtra("AMOUNT", response_json.getString("amount"));
				activity.startActivity(intent);
				activity.finish();
			}

		} catch (JSONException e) {
			// An unparsable response or a missing key ends here silently, leaving the activity
			// open.
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getJS(String otpValue) {

		// escape the value so it cannot leave the JavaScript string literal
		String safeOtp = otpValue == null ? null : otpValue.replace("\\", "\\\\").replace("'", "\\'");

		// The script targets the last password input and the last form on the page. If otpValue is
		// null, the concatenation writes the text "null" into the field, and an OTP of 12'3
		// becomes 12\'3 inside the literal.
		String js = "javascript: var inputs = document.querySelectorAll('input[type=password]');"
				+ "var forms  = document.getElementsByTagName('form');" + "inputs[inputs.length - 1].value='" + safeOtp
				+ "';" + "forms[forms.length - 1].submit();";

		return js;

	}
	
	@JavascriptInterface
	public void pgRes(String response) {
		// Only the exact string "SUCCESSFUL" counts as success, and a null response throws
		// NullPointerException here.
		if(response.equals("SUCCESSFUL"))
		{
			Toast.makeText(activity.getApplicationContext(), "Transaction successful!", Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(activity.getApplicationContext(), "Transaction has been cancelled!", Toast.LENGTH_LONG).show();
		}
	}

}
