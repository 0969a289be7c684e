/*
 * Asks the payment service, off the main thread, whether an e-mail has a wallet account. The
 * answer goes back through the BooleanTask given at construction.
 */
package com.fenrorio.mobile.client.openservice;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.BooleanTask;
import com.fenrorio.mobile.payment.client.rest.RESTClient;

import org.apache.http.Header;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;

/** A wallet user of the payment service, as seen by the app's client. */
public class User {

	private final String baseUrl;
	private final BooleanTask task;

	public User(Activity activity, String signinClientId, String signupClientId, String clientSecret, String baseUrl,
			BooleanTask task) {
		this.baseUrl = baseUrl;
		this.task = task;
	}

	/** Tells the task whether the e-mail has a wallet account; false when the service can't say. */
	public void isMember(final String email) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					return new RESTClient().get(URI.create(baseUrl + "service/v2/identity/member?email="
							+ URLEncoder.encode(email, "UTF-8")), Collections.<Header> emptyList()).getBoolean("member");
				} catch (Exception e) {
					// Any failure reports false, so false also covers "unknown": a network error,
					// a non-2xx status, or a reply without a boolean "member".
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean member) {
				// onPostExecute runs on the main thread, so the callback may update views.
				task.ontaskComplete(member);
			}
		}.execute();
	}
}
