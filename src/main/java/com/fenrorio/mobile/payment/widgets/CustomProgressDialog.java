/*
 * Gives the payment library its wait dialog by passing the context straight to the app's dialog.
 */
package com.fenrorio.mobile.payment.widgets;

import android.content.Context;

/**
 * The payment library's wait dialog; the same as the app's.
 */
public class CustomProgressDialog extends com.tortenor.activity.CustomProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
