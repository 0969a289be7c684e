/*
 * Lists the user's favourite addresses and lets the address passed in by intent be saved as a new
 * favourite. On creation it reads the coordinates, address text and mobile number from the extras
 * and clears the local address table. If a network is available, it then fetches the list with
 * AddressGetAsync, which fills arrayList through GetAddress and binds it to an AddressAdapter.
 * Tapping a row stores its coordinates in the static lat and lng, clears coordinate lists in
 * another constants class and opens the map screen, finishing this one. Saving posts through
 * SaveAddressAddressAsync and refetches the list on an "ok" reply.
 */
package com.tortenor.activity.favaddress;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.EditFavAddress;
import com.tortenor.activity.GoogleMapsActivity;
import com.tortenor.datamodel.Address;
import com.fenlavik.activity.R;
import com.fenlavik.db.DatabaseHandler;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.Utils;

import java.util.List;

import org.json.JSONObject;

public class FavAddress extends Activity {

	private ListView lvMyFav;
	private String longitude;
	private String latitude;
	private String fullAddress;
	private String url = "http://api.taxiservice.example:8097/";
	private String methodName = "GetAddress";
	private AddressAdapter adapterAddress;
	/**
	 * Static, so mobile, lat, lng and flag outlive this activity instance and other classes can
	 * reach them.
	 */
	public static String mobile;
	private Address favAddress;
	private ProgressDialog waitingDialog;
	public static Double lat;
	public static Double lng;
	private ImageView ivFavAdd;
	private DatabaseHandler dbHandler;
	private TextView tvaddFavAddress;
	private int lvItemPosition = -1;
	private List<Address> arrayList;
	private String favName;
	private LinearLayout llAddtoFav;
	private Dialog addFavDialog;
	private ProgressDialog pd;
	private JSONTaskComplete listenerSaveUpdateAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);

		Constant.APP_OPEN = 2;

		// initViews must run first, because initValuesFromIntent writes into tvaddFavAddress and
		// the next line uses dbHandler, and both are created there.
		initViews();
		initValuesFromIntent();

		// Clears the cached table before the fetch; GetAddress clears it again and re-inserts each
		// row it parses.
		dbHandler.deleteAllAddress();

		if (Utils.isNetworkAvailable(FavAddress.this)) {
			new AddressGetAsync().execute();
		} else {
			Toast.makeText(FavAddress.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}

		lvMyFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {

					lvItemPosition = position;
					// The click position indexes arrayList directly, and that matches the adapter
					// because both share the same list instance. Non-numeric coordinates throw in
					// parseDouble and fall into the empty catch, so nothing opens.
					if (arrayList != null && arrayList.size() != 0) {
						favAddress = arrayList.get(position);
						longitude = favAddress.getLongitude();
						latitude = favAddress.getLatitude();
						lat = Double.parseDouble(latitude);
						lng = Double.parseDouble(longitude);

						com.tortenor.constant.util.Constant.listOfStringlat.clear();
						com.tortenor.constant.util.Constant.listOfStringlong.clear();

						Intent in = new Intent(FavAddress.this, GoogleMapsActivity.class);
						// CLEAR_TOP plus finish hands control to the map screen; flag = 1 marks a
						// pick, while prev sets it to 0.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
						finish();
						flag = 1;
					} else {
						showToast("No favourite address found.Please add favourite!");
					}
				} catch (Exception e) {
				}
			}
		});

		llAddtoFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// matches("") is true only for an empty string, so any non-empty address, even
				// spaces alone, opens the dialog.
				if (!fullAddress.matches("")) {
					addFavDialog = new Dialog(FavAddress.this);
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					addFavDialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
					addFavDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

					View view = inflater.inflate(R.layout.fav_address_dialog, null);

					final EditText favAddName = (EditText) view.findViewById(R.id.etFavName);

					TextView tvFavName = (TextView) view.findViewById(R.id.tvFavName);

					tvFavName.setText(fullAddress);

					Button btnSave = (Button) view.findViewById(R.id.dialogButtonOK);
					Button btnCancel = (Button) view.findViewById(R.id.dialogButtonNO);

					btnSave.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The name is checked after trimming but sent untrimmed in param[2].
							if (!favAddName.getText().toString().trim().matches("")) {
								pd.show();
								// Six positional strings: "0", mobile, typed name, full address,
								// longitude, latitude.
								String[] param = new String[6];
								param[0] = "0";
								param[1] = mobile;
								param[2] = favAddName.getText().toString();
								param[3] = fullAddress;
								param[4] = longitude;
								param[5] = latitude;
								new SaveAddressAddressAsync(FavAddress.this, listenerSaveUpdateAddress).execute(param);
							} else {
								Toast.makeText(FavAddress.this, "Please enter favourite name!", Toast.LENGTH_LONG).show();
							}
						}
					});

					addFavDialog.setContentView(view);

					addFavDialog.show();

					// Built after the save button's listener, but that listener reads
					// listenerSaveUpdateAddress only when tapped, and by then this callback is in
					// place.
					listenerSaveUpdateAddress = new JSONTaskComplete() {

						@Override
						public void onTaskExecuted(JSONObject[] paymentObject, String result) {

							// The dialog closes on either outcome; on "ok" the list is reloaded
							// from the server so the new entry appears.
							if (addFavDialog != null) {
								addFavDialog.dismiss();
							}
							if (TextUtils.equals(result, "ok")) {
								if (pd != null) {
									if (Utils.isNetworkAvailable(FavAddress.this)) {
										new AddressGetAsync().execute();
									} else {
										Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_SHORT).show();
									}
									pd.dismiss();
									Toast.makeText(getApplicationContext(), "Successfully added!", Toast.LENGTH_LONG).show();

								}
							} else {
								if (pd != null) {
									pd.dismiss();
									Toast.makeText(getApplicationContext(), "Not added.Please try again later!", Toast.LENGTH_LONG).show();
								}

							}
						}
					};

					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (addFavDialog != null) {
								addFavDialog.dismiss();
							}
						}
					});
				} else {
					Toast.makeText(FavAddress.this, "No Favourite Address Found !!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initViews() {
		ivFavAdd = (ImageView) findViewById(R.id.ivAddFav);
		tvaddFavAddress = (TextView) findViewById(R.id.tvaddFavAddress);
		lvMyFav = (ListView) findViewById(R.id.lvMyFav);
		llAddtoFav = (LinearLayout) findViewById(R.id.llAddtoFav);

		dbHandler = new DatabaseHandler(getApplication());
		pd = new CustomProgressDialog(FavAddress.this);
		pd.setCanceledOnTouchOutside(true);
		pd.setCancelable(true);
	}

	private void initValuesFromIntent() {
		Bundle extras = getIntent().getExtras();
		longitude = extras.getString("LONGITUDE");
		latitude = extras.getString("LATITUDE");
		fullAddress = extras.getString("ADDRESS");
		mobile = extras.getString("MOBILE");

		tvaddFavAddress.setText(fullAddress);
	}

	/**
	 * doInBackground assigns arrayList off the UI thread and onPostExecute binds it on the UI
	 * thread, so the list is shown only after the fetch completes.
	 */
	class AddressGetAsync extends AsyncTask<String, Void, Void> {
		String parameter;

		@Override
		protected void onPreExecute() {
			waitingDialog = new CustomProgressDialog(FavAddress.this);
			waitingDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {

			parameter = "mobileno=" + mobile;
			arrayList = new GetAddress().getData(url, parameter, methodName, FavAddress.this);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			setDataToListView();
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * A null list and an empty list get different messages; a non-empty list gets a fresh adapter
	 * each time, replacing the old one.
	 */
	protected void setDataToListView() {

		if (arrayList != null && arrayList.size() != 0) {
			adapterAddress = new AddressAdapter(FavAddress.this, R.layout.fav_add_row, arrayList);
			lvMyFav.setAdapter(adapterAddress);
		} else {
			if (arrayList == null) {
				showToast("Netwrok slow. Unable to reach server !!!");
			} else {
				showToast("No favourite address found.Please add favourite!");
			}

		}
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void prev(View v) {
		super.onBackPressed();
		flag = 0;
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// editaddrescheck is reset only when a fetch starts, so a return without network keeps it
		// at 1 and the next resume tries again.
		if (EditFavAddress.editaddrescheck == 1) {
			if (Utils.isNetworkAvailable(FavAddress.this)) {
				EditFavAddress.editaddrescheck = 0;
				new AddressGetAsync().execute();
			} else {
				Toast.makeText(FavAddress.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static int flag = 0;
}
