/*
 * Registers a new wallet user in the background and stores the access token the service returns.
 * The listener gets either "success" or a reason string.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.client.rest.RESTException;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;

/**
 * Opens a wallet for {e-mail, mobile, password, first name, last name} and keeps its access
 * token: "success", else the service's reason.
 */
public class SignUpAsynch extends AsyncTask<String, Void, String> {

	private final OAuth2Service auth;
	private final JSONTaskComplete listener;

	public SignUpAsynch(Activity activity, JSONTaskComplete listener) {
		this.auth = new OAuth2Service(activity);
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute takes e-mail, mobile, password, first name and last name, in that order.
		try {
			auth.setAuthorization(new RESTClient().post(URI.create(RESTClient.SERVER + "service/v2/identity/new"),
					Collections.<Header> emptyList(), new JSONObject().put("email", params[0]).put("mobile", params[1])
							.put("password", params[2]).put("firstName", params[3]).put("lastName", params[4]))
					.getString("access_token"));
			return "success";
		} catch (RESTException e) {
			return e.getContent() == null ? "failed" : e.getContent().optString("error", "failed");
		} catch (Exception e) {
			return "failed";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Callers must treat any string other than "success" as a failure reason.
		listener.onTaskExecuted(null, result);
	}
}
