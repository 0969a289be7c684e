/*
 * Shows a search summary, a spinner of the city's sub-locations and the cars available at the
 * selected one. The search parameters come in as intent extras. The sub-location names and ids
 * come from Constant's shared lists, matched by position. Each selection runs CarsTask, which
 * queries the self-drive service through NewsParser in the background. The results fill the list
 * through an Adapter; when nothing comes back, the list is cleared and a toast is shown.
 */
package com.fenlavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavik.adapter.Adapter;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;

import java.util.List;

/**
 * The self-drive search results: the city's sub-locations, from the lists of Constant that
 * GetSubLocationName filled, and the cars on offer at the chosen one for the package asked for.
 */
public class GoogleMapsActivityTest extends Activity {

	/**
	 * Static, so it outlives this screen and is overwritten by each search.
	 */
	public static String PkgType;

	private String CityId, fromDate, DateIn, PickupTime, DropOffTime, numberofhour, SubLocationID;
	private ListView carList;
	private List<Constant> cars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_results);
		// Sets a flag in Constant that is shared with other screens.
		Constant.HOME_PAGE = 1;

		// The intent must carry extras; without them, getExtras returns null and the screen fails
		// here.
		Bundle extras = getIntent().getExtras();
		CityId = extras.getString("CityId");
		fromDate = extras.getString("fromDate");
		DateIn = extras.getString("DateIn");
		PickupTime = extras.getString("PickupTime");
		DropOffTime = extras.getString("DropOffTime");
		numberofhour = extras.getString("numberofhour");
		PkgType = extras.getString("PkgType");

		((TextView) findViewById(R.id.txtSearch)).setText(MylesCarBookActivity.CityNameStatic + ", " + PkgType
				+ " from " + fromDate + " " + PickupTime);
		carList = (ListView) findViewById(R.id.carList);
		Spinner subLocations = (Spinner) findViewById(R.id.spinnerSubLocation);
		ArrayAdapter<String> names = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				Constant.SubLocationNamelist);
		names.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subLocations.setAdapter(names);
		subLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The spinner also reports its initial selection, so the first sub-location's cars
				// load when the screen opens. The id list must match the name list, position for
				// position.
				SubLocationID = Constant.SubLocationIDlist.get(pos);
				if (Utils.isNetworkAvailable(GoogleMapsActivityTest.this)) {
					new CarsTask().execute();
				} else {
					Toast.makeText(GoogleMapsActivityTest.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void prev(View v) {
		// Goes back exactly as the system back key would.
		super.onBackPressed();
	}

	/** Asks the service for the cars at the chosen sub-location and lists them. */
	class CarsTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created in onPreExecute on the main thread and dismissed in onPostExecute, so it covers
		 * the whole request.
		 */
		ProgressDialog waitingDialog;

		@Override
		protected void onPreExecute() {
			waitingDialog = new ProgressDialog(GoogleMapsActivityTest.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The query string is joined from the raw values, and the service method name is
			// passed separately.
			cars = new NewsParser().getData(Constant.temp_url, "CityID=" + CityId + "&SubLocationID=" + SubLocationID
					+ "&PkgType=" + PkgType + "&FromDate=" + fromDate + "&ToDate=" + DateIn + "&PickupTime=" + PickupTime
					+ "&DropOffTime=" + DropOffTime + "&Duration=" + numberofhour, "FenlaVik_GetCab_Location",
					GoogleMapsActivityTest.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			waitingDialog.dismiss();
			// A failed call (null) and an empty answer both clear the list, so cars from an
			// earlier sub-location never stay shown.
			if (cars == null || cars.size() == 0) {
				carList.setAdapter(null);
				Toast.makeText(GoogleMapsActivityTest.this, "No car available here!", Toast.LENGTH_SHORT).show();
			} else {
				carList.setAdapter(new Adapter(GoogleMapsActivityTest.this, R.layout.row, cars));
			}
		}
	}
}
