/*
 * A plain ProgressDialog subclass with no behaviour of its own, used by the screens as their wait
 * spinner.
 */
package com.tortenor.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's wait dialog: a spinner while a server call runs.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
