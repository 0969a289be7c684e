/*
 * Sends the mobile and one-time password to the Login call off the main thread; the raw reply
 * reaches the listener on the main thread with null as the first argument, and the parameters
 * given to execute are ignored.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.LoginListner;

/** Logs in to the wallet with the one-time password. */
public class LoginAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile, otp;
	private final LoginListner listener;

	public LoginAsynctask(String mobile, String otp, LoginListner listener) {
		this.mobile = mobile;
		this.otp = otp;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("Login", "mobile", mobile, "otp", otp);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
