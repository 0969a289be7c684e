/*
 * Offers two helpers for quick wallet set-up: reading the device's first Google account name, and
 * posting a payment option to the signed-in profile. Both save methods go through save, which
 * sends the option in the background with the stored authorization and reports nothing back.
 */
package com.belretia.sdk.operations;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.oauth2.AuthorizationUtil;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import org.json.JSONObject;

import java.net.URI;

/** Quick set-up of the wallet: the device's own e-mail, and saving a card or bank to the profile. */
public class OneClicksignup {

	private final Context context;

	public OneClicksignup(Context context) {
		this.context = context;
	}

	/** The device's Google account, "" when it has none or may not be read. */
	public static String getDefaultGmail(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			// The first account found is taken; with several accounts, the others are ignored.
			return accounts.length == 0 ? "" : accounts[0].name;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Saves the card to the wallet profile, so that it is offered the next time. */
	public void saveCardOption(JSONObject card) {
		save(card);
	}

	public void savebankOption(JSONObject bank) {
		save(bank);
	}

	/**
	 * The authorization is read on the background thread when the request runs, so a sign-in must
	 * have stored it by then. Failures are swallowed, and the caller never learns of them.
	 */
	private void save(final JSONObject option) {
		final OAuth2Service auth = new OAuth2Service(context);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					new RESTClient().post(URI.create(RESTClient.SERVER + "service/v2/profile/me/payment"),
							AuthorizationUtil.asHeader(auth.getAuthorization()), option);
				} catch (Exception e) {
				}
				return null;
			}
		}.execute();
	}
}
