/*
 * Runs the CreateWallet call off the main thread with the five constructor values, passed to
 * WalletService.call as alternating names and values; the parameters given to execute are ignored.
 * The reply string goes to the listener unchanged, on the main thread, with null as the first
 * argument.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.CreateWalletListner;

/** Creates a wallet for the mobile, with the verification code it was sent. */
public class CreateWalletAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile, dateOfBirth, firstName, lastName, verificationCode;
	private final CreateWalletListner listener;

	public CreateWalletAsynctask(String mobile, String dateOfBirth, String firstName, String lastName, String verificationCode, CreateWalletListner listener) {
		this.mobile = mobile;
		this.dateOfBirth = dateOfBirth;
		this.firstName = firstName;
		this.lastName = lastName;
		this.verificationCode = verificationCode;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("CreateWallet", "mobile", mobile, "dob", dateOfBirth, "firstName", firstName, "lastName", lastName,
				"verificationCode", verificationCode);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
