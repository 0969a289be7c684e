/*
 * Exchanges an e-mail and password for an access token in the background. The token is stored
 * through OAuth2Service for later authorized calls, and the listener gets the outcome as a string.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;

/** Signs in to the wallet with {e-mail, password} and keeps the access token: "signedIn", else "failed". */
public class SignInAsynch extends AsyncTask<String, Void, String> {

	private final OAuth2Service auth;
	private final JSONTaskComplete listener;

	public SignInAsynch(Activity activity, JSONTaskComplete listener) {
		this.auth = new OAuth2Service(activity);
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute must get the e-mail, then the password. With fewer arguments, the index error is
		// caught and reads as "failed".
		try {
			auth.setAuthorization(new RESTClient().post(URI.create(RESTClient.SERVER + "oauth/token"),
					Collections.<Header> emptyList(), new JSONObject().put("username", params[0]).put("password", params[1]))
					.getString("access_token"));
			// The token has already been stored when this is returned; on any failure nothing is
			// stored.
			return "signedIn";
		} catch (Exception e) {
			return "failed";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
