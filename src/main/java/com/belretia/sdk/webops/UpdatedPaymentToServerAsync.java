/*
 * Sends one trip's payment details to a SOAP web service off the main thread and reports back
 * through UpdateTMSCallback. doInBackground joins the constructor's fields into a name=value
 * string separated by '&'. It turns each pair into a property of a SOAP 1.1 request and calls the
 * service, and any exception sets status to 1. onPostExecute then runs on the main thread, saves
 * that same string to the default SharedPreferences when status is 1, and always hands the result
 * to the listener, which is null on failure.
 */
package com.belretia.sdk.webops;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tortenor.async.UpdateTMSCallback;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdatedPaymentToServerAsync extends AsyncTask<String, Void, SoapObject> {

	private Context context;

	private UpdateTMSCallback listener;

	private String callId, bookingId, callerNo, guestName, vehicleNo,
			tripStatus, amount, paymentStatus, paymentmode, transsactionId,
			trackId, driverno;

	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String parameter, number = NewsParser.Phone1,
			methodname = "insert_MobileCCPaymentDetails_TMSNew";
	private String SERVER_URL = "http://tms.example:8097/service.asmx";
	/**
	 * 0 means the call succeeded; doInBackground sets it to 1 on any exception, and onPostExecute
	 * reads it afterwards.
	 */
	private int status = 0;

	public UpdatedPaymentToServerAsync(Context context, String callId,
			String bookingId, String callerNo, String guestName,
			String vehicleNo, String tripStatus, String amount,
			String paymentStatus, String paymentMode, String transactionId,
			String trackId, String driverno, UpdateTMSCallback listener) {

		this.context = context;

		this.listener = listener;

		this.callId = callId;

		this.bookingId = bookingId;

		this.callerNo = callerNo;

		this.guestName = guestName;

		this.vehicleNo = vehicleNo;

		this.tripStatus = tripStatus;

		this.amount = amount;

		this.paymentStatus = paymentStatus;

		this.paymentmode = paymentMode;

		this.transsactionId = transactionId;

		this.trackId = trackId;

		this.driverno = driverno;

	}

	@Override
	protected SoapObject doInBackground(String... params) {

		SoapObject result = null;

		// bookingId is sent twice, as SERIALNO and BookingID, and amount as both TOTALCHARGES and
		// PaymentAmount; a null field becomes the text "null". No value may contain '&' or '=', or
		// the split below would cut it into the wrong pairs.
		parameter = "CallID=" + callId + "&SERIALNO=" + bookingId
				+ "&callerno=" + callerNo + "&callername=" + guestName
				+ "&vehicleno=" + vehicleNo + "&tripstatus=" + tripStatus
				+ "&TOTALCHARGES=" + amount + "&BookingID=" + bookingId
				+ "&PaymentStatus=" + paymentStatus + "&PaymentAmount="
				+ amount + "&PaymentMode=" + paymentmode + "&TransactionID="
				+ transsactionId + "&TrackID=" + trackId + "&DriverMobileNo="
				+ driverno;

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);

		// Each "name=value" pair becomes a SOAP property; a missing value is sent as empty.
		String preProperties[] = parameter.split("&");

		System.out.println("count " + preProperties.length);

		if (preProperties.length > 1) {

			for (int k = 0; k < preProperties.length; k++) {
				String properties[] = preProperties[k].split("=");

				// String.split drops trailing empty strings, so "TrackID=" yields just ["TrackID"]
				// and is sent with an empty value, while "CallID=12" yields ["CallID", "12"].
				if (properties.length > 1)
					request.addProperty(properties[0], properties[1]);
				else
					request.addProperty(properties[0], "");

			}

		} else {

			preProperties = parameter.split("=");

			request.addProperty(preProperties[0], preProperties[1]);

		}

		// SOAP 1.1
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);

		// Makes ksoap2 encode the request the way .NET ASMX services expect, with
		// namespace-qualified properties.
		soapEnvelope.dotNet = true;

		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;
		try {
			hts.call(SOAP_ACTION, soapEnvelope);
			// A response that is not a SoapObject throws ClassCastException here, which the
			// general catch turns into status 1.
			result = (SoapObject) soapEnvelope.getResponse();

			System.out.println("result " + result.toString());

		} catch (IOException e) {
			Log.d("GPS", "" + e.getMessage());
			status = 1;

		} catch (Exception ex) {

			status = 1;

			Log.d("Panic", "" + ex.getMessage());

		}

		return result;
	}

	/**
	 * Overwrites the single "Transaction" key, so only the latest failed request string is kept.
	 */
	private void localStore(String parameter) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Transaction", parameter);
		editor.commit();
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// Kept for BackGroundDataSendService to send again
		if (status == 1)
			localStore(parameter);

		listener.onTaskExecuted(result, "");

	}

}
