/*
 * Reads the signed-in user's payment profile with the stored authorization, in the background, and
 * hands it to the listener on the main thread.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.oauth2.AuthorizationUtil;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import org.json.JSONObject;

import java.net.URI;

/**
 * Fetches the signed-in wallet user's profile: "success" with the profile (its "paymentOptions"
 * and "defaultOption") at index 1, else "failed".
 */
public class GetCustprofile extends AsyncTask<Void, Void, JSONObject> {

	private final OAuth2Service auth;
	private final JSONTaskComplete listener;

	public GetCustprofile(Activity activity, JSONTaskComplete listener) {
		this.auth = new OAuth2Service(activity);
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new RESTClient().get(URI.create(RESTClient.SERVER + "service/v2/profile/me/payment"),
					AuthorizationUtil.asHeader(auth.getAuthorization()));
		} catch (Exception e) {
			// Any failure yields null, so the listener sees "failed" and a null at index 1.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject profile) {
		// Index 0 is always null, so callers read the profile at index 1 only. Like any AsyncTask,
		// an instance runs only once.
		listener.onTaskExecuted(new JSONObject[] { null, profile }, profile == null ? "failed" : "success");
	}
}
