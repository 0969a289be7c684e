/*
 * Shows four images, each of which dials a different fixed call-centre number. Each click stores
 * its number in CallCenterNo, builds a tel: URI from it and starts an ACTION_CALL intent, which
 * places the call directly rather than opening the dialer, so the app needs the CALL_PHONE
 * permission. The screen also sets the shared Constant.HOME_PAGE and APP_OPEN flags on creation
 * and closes itself on the back button.
 */
package com.tortenor.staticpages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;

public class CallUs extends Activity {
	ImageView img1;
	ImageView img2;
	ImageView img3;
	ImageView img4;
	/**
	 * Overwritten on every click; it holds the number of the last image tapped.
	 */
	String CallCenterNo="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callus);
		Constant.HOME_PAGE=1;
		Constant.APP_OPEN=2;
		img1=(ImageView)findViewById(R.id.del_img);
		img2=(ImageView)findViewById(R.id.mum_img);
		img3=(ImageView)findViewById(R.id.hyd_img);
		img4=(ImageView)findViewById(R.id.bang_img);
		
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CallCenterNo = "01100000001";
				String phoneCallUri = "tel:" + CallCenterNo;
				// ACTION_CALL starts the call without a confirmation step in the dialer; the other
				// three handlers repeat this with their own numbers.
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CallCenterNo = "02200000002";
				String phoneCallUri = "tel:" + CallCenterNo;
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CallCenterNo = "04000000003";
				String phoneCallUri = "tel:" + CallCenterNo;
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				
			}
		});
		
		img4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CallCenterNo = "08000000004";
				String phoneCallUri = "tel:" + CallCenterNo;
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);

				
			}
		});
		
	}

	public void backbtn(View v) {
		super.onBackPressed();
		finish();

	}

}
