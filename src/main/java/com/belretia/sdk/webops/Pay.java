/*
 * Posts a prepared payment JSON to the service's authorize endpoint in the background and reports
 * the answer to the listener on the main thread. It authenticates with the merchant access key in
 * an "access_key" header, not the user's token.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;

/**
 * Sends a payment to the payment service: "success" with its answer (the bank page's
 * "redirectUrl", "pgRespCode" and "txMsg") at index 0, else "failed".
 */
public class Pay extends AsyncTask<Void, Void, JSONObject> {

	private final JSONObject payment;
	private final JSONTaskComplete listener;
	private final String merchantAccessKey;

	public Pay(Activity activity, JSONObject payment, JSONTaskComplete listener, String merchantAccessKey) {
		this.payment = payment;
		this.listener = listener;
		this.merchantAccessKey = merchantAccessKey;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new RESTClient().post(URI.create(RESTClient.SERVER + "service/moto/authorize/struct/payment"),
					Collections.<Header> singletonList(new BasicHeader("access_key", merchantAccessKey)), payment);
		} catch (Exception e) {
			// Any exception from the call gives null, so "failed" carries no reason.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The answer is the only element of the array; the listener must check it for null.
		listener.onTaskExecuted(new JSONObject[] { result }, result == null ? "failed" : "success");
	}
}
