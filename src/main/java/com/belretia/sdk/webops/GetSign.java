/*
 * Posts the merchant transaction id and amount to the signing endpoint without authorization, and
 * passes the returned "signature" string to the listener.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;

/** Asks the payment service to sign a transaction; the listener gets the signature, or null. */
public class GetSign extends AsyncTask<Void, Void, String> {

	private final String merchantTxnId, amount;
	private final JSONTaskComplete listener;

	public GetSign(Activity activity, String merchantTxnId, String amount, JSONTaskComplete listener) {
		this.merchantTxnId = merchantTxnId;
		this.amount = amount;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// An answer without "signature" throws JSONException, caught below, so it looks the
			// same as a failed call: null.
			return new RESTClient().post(URI.create(RESTClient.SERVER + "sign"), Collections.<Header> emptyList(),
					new JSONObject().put("merchantTxnId", merchantTxnId).put("amount", amount)).getString("signature");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String signature) {
		// The result goes in the string argument; the JSON array is always null.
		listener.onTaskExecuted(null, signature);
	}
}
