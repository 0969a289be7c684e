/*
 * Shows the static about page, sets the shared flags Constant.HOME_PAGE and APP_OPEN, and closes
 * itself on the back button.
 */
package com.tortenor.staticpages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;

public class About extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		Constant.HOME_PAGE=1;
		Constant.APP_OPEN=2;
		
		
	}

	public void backbtn(View v) {
		super.onBackPressed();
		finish();

	}

}
