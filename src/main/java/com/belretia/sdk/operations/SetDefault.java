/*
 * Posts the name of a saved option to the service as the profile's default, then tells the
 * messenger on the main thread. Only the service's profile changes; the local isdefault flag in
 * DBHandler is not touched here.
 */
package com.belretia.sdk.operations;

import android.app.Activity;
import android.os.AsyncTask;

import com.belretia.sdk.interfaces.Messenger;
import com.fenrorio.mobile.client.subscription.OptionDetails;
import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.oauth2.AuthorizationUtil;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import org.json.JSONObject;

import java.net.URI;

/** Makes a saved option the profile's default; the messenger gets null, or what went wrong. */
public class SetDefault {

	private final OAuth2Service auth;

	public SetDefault(Activity activity) {
		auth = new OAuth2Service(activity);
	}

	public void setdefaultOption(final OptionDetails option, final Messenger messenger) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					new RESTClient().post(URI.create(RESTClient.SERVER + "service/v2/profile/me/default"),
							AuthorizationUtil.asHeader(auth.getAuthorization()),
							new JSONObject().put("name", option.getName()));
					return null;
				} catch (Exception e) {
					// Every failure, including a missing authorization, gives this same message,
					// so causes are not told apart.
					return "Could not set the default option";
				}
			}

			@Override
			protected void onPostExecute(String error) {
				messenger.onTaskExecuted(error);
			}
		}.execute();
	}
}
