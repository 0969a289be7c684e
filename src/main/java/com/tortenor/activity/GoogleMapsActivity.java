package com.tortenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.tortenor.datamodel.LocationModel;

/**
 * Home screen. Shows the pickup address and the nearby cabs that the splash or the login got
 * from the server, and a menu of the app's other screens.
 */
public class GoogleMapsActivity extends Activity {

	public static String BranchID;
	/** The pickup address; "" when the server gave none. */
	public static String tempadd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_maps);

		// Started without extras when the server could not be reached.
		LocationModel locationmodel = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locationmodel = (LocationModel) bundle.getSerializable("Loc");
			BranchID = bundle.getString("branch");
		}

		TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
		TextView txtCabs = (TextView) findViewById(R.id.txtCabs);
		if (locationmodel == null) {
			tempadd = "";
			txtAddress.setText("Address not available");
			txtCabs.setText("Cab details not available");
		} else {
			tempadd = locationmodel.getAddress() == null ? "" : locationmodel.getAddress();
			txtAddress.setText(tempadd);
			int cabs = locationmodel.getNearby_cabs().size();
			if (cabs == 0) {
				txtCabs.setText("No cabs nearby");
			} else {
				txtCabs.setText(cabs + " cabs nearby, the nearest "
						+ locationmodel.getNearest_cab_arrival_time() + " away");
			}
		}

		ListView menu = (ListView) findViewById(R.id.menuList);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "My profile" }));
		menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(GoogleMapsActivity.this, UserData.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every other screen sets it to 1; the receivers act only while the home is shown.
		Constant.HOME_PAGE = 0;
	}
}
