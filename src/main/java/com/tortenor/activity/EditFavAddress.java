/*
 * Renames one favourite: onCreate fills the name field and address label from the FAVNAME and
 * FULLADDRESS extras and keeps ID and the coordinates, then the OK button sends the new name, with
 * the address and coordinates unchanged, through SaveAddressAddressAsync. A progress dialog covers
 * the call. Only a result of exactly "ok" sets the static flag and closes the screen; any other
 * result, including null, keeps the screen open for another try.
 */
package com.tortenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavik.activity.R;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.favaddress.FavAddress;
import com.tortenor.activity.favaddress.SaveAddressAddressAsync;

import org.json.JSONObject;

/**
 * Renames a favourite address. Once saved, FavAddress reloads its list when it is shown again.
 */
public class EditFavAddress extends Activity {

	/**
	 * This class only ever sets it to 1, never back to 0.
	 */
	public static int editaddrescheck = 0;

	private EditText etFavName;
	private ProgressDialog pd;
	private String id, longitude, latitude, fullAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editfavaddress);

		Bundle extras = getIntent().getExtras();
		id = extras.getString("ID");
		longitude = extras.getString("LONGITUDE");
		latitude = extras.getString("LATITUDE");
		fullAddress = extras.getString("FULLADDRESS");
		etFavName = (EditText) findViewById(R.id.etFavName);
		etFavName.setText(extras.getString("FAVNAME"));
		((TextView) findViewById(R.id.txtFullAddress)).setText(fullAddress);
		pd = new CustomProgressDialog(this);

		findViewById(R.id.dialogButtonOK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After trimming, an all-space name such as "   " counts as empty and is rejected,
				// though the name sent later is the untrimmed text.
				if (etFavName.getText().toString().trim().matches("")) {
					Toast.makeText(EditFavAddress.this, "Please enter favourite name!", Toast.LENGTH_LONG).show();
					return;
				}
				pd.show();
				new SaveAddressAddressAsync(EditFavAddress.this, new JSONTaskComplete() {

					@Override
					public void onTaskExecuted(JSONObject[] objs, String result) {
						// Dismissed before the result is checked, so a failed save also clears the
						// spinner.
						pd.dismiss();
						if (TextUtils.equals(result, "ok")) {
							editaddrescheck = 1;
							Toast.makeText(getApplicationContext(), "Successfully updated!", Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "Not updated.Please try again later!", Toast.LENGTH_LONG).show();
						}
					}
				}).execute(id, FavAddress.mobile, etFavName.getText().toString(), fullAddress, longitude, latitude);
			}
		});
	}

	/**
	 * Takes a View so it can serve as a click handler; it leaves the screen as the back key does.
	 */
	public void prev(View v) {
		super.onBackPressed();
	}
}
