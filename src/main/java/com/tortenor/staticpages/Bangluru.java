/*
 * City tab screen for Bangluru: tapping another city's tab opens that screen and finishes this
 * one, so tab switches replace the screen rather than stacking it. The static active flag is true
 * between onStart and onStop, so the handler on this screen's own tab runs its body only when the
 * screen is not started.
 */
package com.tortenor.staticpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavik.activity.R;

public class Bangluru extends Activity {
	RelativeLayout bang;
	TextView del;
	TextView mumb;
	TextView hyder;
	Button back;
	static boolean active = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangluru);
		bang =(RelativeLayout)findViewById(R.id.tab4);
		bang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!active) {
				Intent i4=new Intent();
				startActivity(i4);
				finish();
				}
				
			}
		});
		mumb=(TextView)findViewById(R.id.tab2);
		mumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i2=new Intent(getBaseContext(),Mumbai.class);
				startActivity(i2);
				finish();
				
			}
		});
		del=(TextView)findViewById(R.id.tab1);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i1=new Intent(getBaseContext(),Delhi.class);
				startActivity(i1);
				finish();
				
			}
		});

		hyder=(TextView)findViewById(R.id.tab3);
		hyder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i3=new Intent(getBaseContext(),Hyderabad.class);
				startActivity(i3);
				finish();
				
			}
		});
		
		
	}
	
	/**
	 * Runs the default back handling, then finishes this activity.
	 */
	public void backbtn(View v) {
		super.onBackPressed();
		finish();

	}
	/**
	 * active is static, so it is shared by every instance of this class.
	 */
	protected void onStart() {
		  super.onStart();
		  active = true;
		 }
		 
		 protected void onStop() 
		 {
		  super.onStop();
		  active = false;
		 }
}
