/*
 * Asks the service, without authorization, to start a password reset for the given username, and
 * reports whether the request went through.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.BooleanTask;
import com.fenrorio.mobile.payment.client.rest.RESTClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;

/** Has the payment service mail the wallet user a password reset; true once it has. */
public class ResetPassword extends AsyncTask<Void, Void, Boolean> {

	private final String email;
	private final BooleanTask task;

	public ResetPassword(Activity activity, String email, BooleanTask task) {
		this.email = email;
		this.task = task;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			new RESTClient().post(URI.create(RESTClient.SERVER + "service/v2/identity/passwords/reset"),
					Collections.<Header> emptyList(), new JSONObject().put("username", email));
			// true only means the post returned without an exception.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		task.ontaskComplete(sent);
	}
}
