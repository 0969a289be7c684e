/*
 * Caches the net-banking bank list in default shared preferences, as the text of a JSON array
 * under "netbanks". getStoreBanks fetches the service's settings in the background. The caller
 * takes the "netBanking" array from that answer and passes it to storeBanks, after which getBanks
 * turns each entry into a BankOptions.
 */
package com.belretia.sdk.operations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.belretia.sdk.database.BankOptions;
import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenrorio.mobile.payment.client.rest.RESTClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The banks the payment service takes for net banking, fetched once and kept on the device. */
public class ManageOptions {

	private final SharedPreferences prefs;

	public ManageOptions(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The banks kept on the device; none until they are fetched and stored. */
	public List<BankOptions> getBanks() throws JSONException {
		// Before any storeBanks, the default "[]" yields an empty list. An entry without
		// "bankName" or "issuerCode" throws JSONException.
		JSONArray banks = new JSONArray(prefs.getString("netbanks", "[]"));
		List<BankOptions> list = new ArrayList<BankOptions>();
		for (int i = 0; i < banks.length(); i++) {
			list.add(new BankOptions(banks.getJSONObject(i).getString("bankName"),
					banks.getJSONObject(i).getString("issuerCode")));
		}
		return list;
	}

	public void storeBanks(JSONArray banks) {
		// commit writes synchronously, so a getBanks right after this sees the new list.
		prefs.edit().putString("netbanks", banks.toString()).commit();
	}

	/** Fetches the banks: "success" with the service's answer, which holds "netBanking". */
	public void getStoreBanks(final JSONTaskComplete listener) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					return new RESTClient().get(URI.create(RESTClient.SERVER + "service/v1/merchant/pgsetting"),
							Collections.<Header> emptyList());
				} catch (Exception e) {
					// Any failure, network or parsing, becomes null here and "failed" on the main
					// thread. The listener then gets a one-element array holding null.
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				listener.onTaskExecuted(new JSONObject[] { result }, result == null ? "failed" : "success");
			}
		}.execute();
	}
}
