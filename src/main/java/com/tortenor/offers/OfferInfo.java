/*
 * Screen that lists offers for the branch id passed in the starting Intent. onCreate sets two
 * values in the parsing package's Constant, reads BranchId and, when a network is available,
 * starts MyRssReadTask. The task shows a progress dialog, calls NewsParserOffers.getData off the
 * UI thread, then dismisses the dialog and passes the result to setDataToListView. The offers live
 * in the arrayList field, which the background step writes and the UI thread reads afterwards.
 */
package com.tortenor.offers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tortenor.activity.CustomProgressDialog;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

import java.util.List;

public class OfferInfo extends Activity {

	private OfferBean objBean;
	private OffersRowAdapter objNewsRowAdapter;

	private List<OfferBean> arrayList;

	private ListView listview;

	public static String resulttoadd, ReturnMessage, ReturnStatus, ObjectID,
			PaxName, PaxContact, EmailId;

	public static String userid = "";
	
	private String number;

	private String title,description;
	private String msg;

	private String status;

	private String bookingId;

	private String pickupdate;

	private String pickuplocation;

	private int branchId;

	private Bundle bundle;

	private String BranchID;
	public static String IsUser = "false";

	private String url = "http://tms.cabservice.example:8097/",tempparameter;
	private String temp_method_name = "Getoffers";

	private ProgressDialog waitingDialog;
	private int temp_position = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer);
		Constant.HOME_PAGE = 1;
		Constant.APP_OPEN = 2;
		// getExtras is used without a null check, so the starting Intent must carry extras.
		bundle = getIntent().getExtras();
		BranchID = bundle.getString("BranchId");
		initComponents();
		if (Utils.isNetworkAvailable(OfferInfo.this)) {
			// These arguments are not read; doInBackground uses the url, tempparameter,
			// temp_method_name and BranchID fields instead.
			new MyRssReadTask().execute(url,tempparameter,temp_method_name );
		} else {
			Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * initilize the required variables
	 */
	private void initComponents() {
		listview = (ListView) findViewById(android.R.id.list);
		listview.setClickable(false);
	}

	/**
	 * Set the data to listview
	 */
	protected void setDataToListView() {
		// A null or empty result shows a toast and installs no adapter. A timeout result holds one
		// blank offer and is shown as a row.
		if (arrayList == null || arrayList.size() == 0) {
			showToast("No Offer Found!");
			return;
		}
		objNewsRowAdapter = new OffersRowAdapter(this, R.layout.offer_row,
				arrayList);
		listview.setAdapter(objNewsRowAdapter);
		
	}

	/**
	 * show toast to user on screen
	 * 
	 * @param msg
	 */
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * AsyncTask to load the offers in background
	 */
	class MyRssReadTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			waitingDialog = new CustomProgressDialog(OfferInfo.this);
			waitingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			arrayList = new NewsParserOffers().getData(url, tempparameter,
					temp_method_name, BranchID);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			setDataToListView();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Takes a View so it can serve as a click handler, and runs the default back action.
	 */
	public void prev(View v) {
		super.onBackPressed();
	}
}
