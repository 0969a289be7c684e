/*
 * Hosts a tab screen whose first tab embeds the map activity and whose later tabs each embed the
 * user data activity. Each tab runs its own activity inside this one through TabActivity.
 */
package com.fenlavik.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.tortenor.activity.UserData;
import com.tortenor.activity.GoogleMapsActivity;

/**
 * Silences the warnings for TabActivity, which the platform has deprecated.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		
		initTabs();
	}
	
	private void initTabs() {
        // getTabHost() needs the layout set in onCreate to hold a TabHost with the id
        // android.R.id.tabhost, so initTabs must run after setContentView.
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;


        intent = new Intent(this, GoogleMapsActivity.class);
        spec = tabHost.newTabSpec("Map")
                .setIndicator("Map")
                .setContent(intent);
        tabHost.addTab(spec);


        intent = new Intent(this, UserData.class);
        spec = tabHost.newTabSpec("User")
                .setIndicator("User")
                .setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent(this, UserData.class);
        spec = tabHost.newTabSpec("User")
                .setIndicator("User")
                .setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent(this, UserData.class);
        spec = tabHost.newTabSpec("User")
                .setIndicator("User")
                .setContent(intent);
        tabHost.addTab(spec);

        
        // Index 0 is the Map tab, since it was added first.
        tabHost.setCurrentTab(0);
	}

}
