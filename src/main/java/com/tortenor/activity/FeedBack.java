/*
 * Lets the guest send free-text feedback. Submitting non-blank text shows a progress dialog and
 * starts two tasks with the same listener: SaveFeedbackAsync, with the guest's phone, email and
 * name, and MailAsync, which sends the text to the admin address. The listener dismisses the
 * dialog, clears the field and thanks the user. The guest details are copied from NewsParser's
 * static fields when the activity object is created.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeza.affleinapptracker.MimezaInAppTracker;
import com.belretia.sdk.webops.MailAsync;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.async.SaveFeedbackAsync;
import com.flurry.android.FlurryAgent;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;

import java.util.Hashtable;

import org.json.JSONObject;

public class FeedBack extends Activity {

	JSONTaskComplete listner;
	ProgressDialog pd;

	/**
	 * These are copied once, when the instance is built, so later changes to NewsParser's fields
	 * are not seen by this screen.
	 */
	String number = NewsParser.Phone1;
	String guestName = NewsParser.GuestName;
	String eMail = NewsParser.EmailID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		Constant.HOME_PAGE = 1;
		Constant.APP_OPEN = 2;

		try {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this,
					com.tortenor.constant.util.Constant.flurryKey);

			Hashtable<String, Object> extraParams = new Hashtable<String, Object>();
			MimezaInAppTracker.inAppTrackerViewName(this, "Feedback Page", "",
					"", extraParams);
		} catch (Exception e) {
		}

		final EditText feedback = (EditText) findViewById(R.id.edit_feedback);
		Button btn_submit = (Button) findViewById(R.id.btn_Submit);

		pd = new CustomProgressDialog(this);

		// CITRUS
		listner = new JSONTaskComplete() {
			@Override
			public void onTaskExecuted(JSONObject[] oa, String value) {

				pd.dismiss();
				feedback.setText("");
				Toast.makeText(getApplicationContext(),
						"Thanks for your feedback!", Toast.LENGTH_LONG).show();
			}
		};

		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Performing action on button click

				if (!feedback.getText().toString().trim().isEmpty()) {

					pd.show();

					SaveFeedbackAsync saveFeedback = new SaveFeedbackAsync(
							getApplicationContext(), number, eMail, guestName,
							feedback.getText().toString(), listner);
					saveFeedback.execute();

					MailAsync mail = new MailAsync(getApplicationContext(),
							listner, com.tortenor.constant.util.Constant.admin_mail,
							"Feedback from RIDEWELL mobile app", feedback
									.getText().toString(),
							com.tortenor.constant.util.Constant.FROM_OTHER);
					mail.execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please write some feedback.Thank You!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void backbtn(View v) {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onStart() {

		super.onStart();

		FlurryAgent.onPageView();
		FlurryAgent.logEvent("FEEDBACK_PAGE_VIEW");

	}

	/**
	 * Dismissing on pause keeps the progress dialog from staying up, attached to this window, once
	 * the screen is left.
	 */
	public void onPause() {
		super.onPause();
		if (pd != null)
			pd.dismiss();
	}
}
