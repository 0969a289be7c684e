/*
 * A dialog-styled screen sized to full width and content height. Each creation stores itself in a
 * static field, so the static finishAct can close it from elsewhere without holding a reference.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.fenlavik.activity.R;

/**
 * Dialog-style screen shown over the home while the network is lost.
 */
public class InternetDialogActivity extends Activity {

	/**
	 * Holds the most recently created instance and is never cleared here.
	 */
	public static InternetDialogActivity currentInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internetdialog);
		// Runs after setContentView, so the window spans the screen width instead of wrapping its
		// content.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		currentInstance = this;
	}

	public static void finishAct() {
		try {
			// The catch covers the case where no instance has been created yet.
			currentInstance.finish();
		} catch (Exception e) {
		}
	}
}
