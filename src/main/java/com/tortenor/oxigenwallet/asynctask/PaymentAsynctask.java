/*
 * Makes the wallet's Payment call on a background thread with the mobile, one-time password,
 * amount, mode, promo code and merchant transaction id fixed at construction. It then passes the
 * raw answer to the listener on the main thread; arguments given to execute are ignored.
 */
package com.tortenor.oxigenwallet.asynctask;

import android.os.AsyncTask;

import com.tortenor.oxigenwallet.interfaces.PaymentListner;

/** Pays from the wallet, in paise, confirmed with the one-time password. */
public class PaymentAsynctask extends AsyncTask<String, Void, String> {

	private final String mobile, otp, amountInPaise, mode, promoCode, merchantTxnId;
	private final PaymentListner listener;

	public PaymentAsynctask(String mobile, String otp, String amountInPaise, String mode, String promoCode, String merchantTxnId, PaymentListner listener) {
		this.mobile = mobile;
		this.otp = otp;
		this.amountInPaise = amountInPaise;
		this.mode = mode;
		this.promoCode = promoCode;
		this.merchantTxnId = merchantTxnId;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return WalletService.call("Payment", "mobile", mobile, "otp", otp, "amount", amountInPaise, "mode", mode, "promoCode",
				promoCode, "merchantTxnId", merchantTxnId);
	}

	@Override
	protected void onPostExecute(String result) {
		// The first argument is always null; the answer goes second, and is null when the call
		// failed.
		listener.onTaskExecuted(null, result);
	}
}
