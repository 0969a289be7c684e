/*
 * Fetches the balance for one mobile off the main thread and passes the reply string, unchanged,
 * to the listener on the main thread; the parameters given to execute are unused.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.BalanceTaskListner;

/** Asks for the wallet's balance. */
public class LoadBalanceAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile;
	private final BalanceTaskListner listener;

	public LoadBalanceAsynctask(String mobile, BalanceTaskListner listener) {
		this.mobile = mobile;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("Balance", "mobile", mobile);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
