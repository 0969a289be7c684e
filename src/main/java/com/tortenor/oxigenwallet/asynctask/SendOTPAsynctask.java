/*
 * Makes the wallet's SendOTP call for the mobile and OTP type given at construction, off the main
 * thread, and hands the raw answer to the listener on the main thread.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.SendOTPListner;

/** Sends the wallet's one-time password to the mobile. */
public class SendOTPAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile, otpType;
	private final SendOTPListner listener;

	public SendOTPAsynctask(String mobile, String otpType, SendOTPListner listener) {
		this.mobile = mobile;
		this.otpType = otpType;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("SendOTP", "mobile", mobile, "otpType", otpType);
	}

	@Override
	protected void onPostExecute(String result) {
		// The listener gets null first and the answer second, which is null on any failure.
		listener.onTaskExecuted(null, result);
	}
}
