/*
 * Makes the wallet's VerifyUser call with only the mobile on a background thread and hands the raw
 * answer to the listener on the main thread, which reads from it whether a wallet exists.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.VerifyUserListner;

/** Asks whether the mobile has a wallet; for one that has none, the service sends a verification code. */
public class VerifyUserAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile;
	private final VerifyUserListner listener;

	public VerifyUserAsynctask(String mobile, VerifyUserListner listener) {
		this.mobile = mobile;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("VerifyUser", "mobile", mobile);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
