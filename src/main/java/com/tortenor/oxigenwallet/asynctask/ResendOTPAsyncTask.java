/*
 * Makes the wallet's ResendOTP call for the mobile and OTP type given at construction, off the
 * main thread, and passes its raw answer to the listener on the main thread; execute's arguments
 * are ignored.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.ResendOTPListner;

/** Sends the wallet's one-time password again. */
public class ResendOTPAsyncTask extends AsyncTask<String, Void, String> {

	private final String mobile, otpType;
	private final ResendOTPListner listener;

	public ResendOTPAsyncTask(String mobile, String otpType, ResendOTPListner listener) {
		this.mobile = mobile;
		this.otpType = otpType;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("ResendOTP", "mobile", mobile, "otpType", otpType);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
