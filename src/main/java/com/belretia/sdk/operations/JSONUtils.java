/*
 * Builds the JSON pieces of a payment request as fresh objects for the caller to nest: an amount,
 * a fixed address, the payer with a nested address, and a payment-token wrapper. Only
 * fillinUserDetails reads any state: the wallet e-mail kept in default shared preferences.
 */
package com.belretia.sdk.operations;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The parts of a payment request to the payment service. */
public class JSONUtils {

	public static JSONObject fillinAmountDetails(String currency, String value) throws JSONException {
		// value goes in as the caller's string, unparsed, so "150.00" stays text.
		return new JSONObject().put("currency", currency).put("value", value);
	}

	/** The app keeps no postal address; the service takes the country alone. */
	public static JSONObject fillinAddress() throws JSONException {
		return new JSONObject().put("street1", "").put("city", "").put("state", "").put("country", "India").put("zip", "");
	}

	/** The payer, with the signed-in wallet user's e-mail. */
	public static JSONObject fillinUserDetails(Context context, String firstName, String lastName, String mobile,
			JSONObject address) throws JSONException {
		// email is "" when no wallet user has been stored under "wallet_user".
		return new JSONObject().put("firstName", firstName).put("lastName", lastName).put("mobileNo", mobile)
				.put("email", PreferenceManager.getDefaultSharedPreferences(context).getString("wallet_user", ""))
				.put("address", address);
	}

	/** A new card or bank, as the payment token of a request. */
	public static JSONObject fillinPaymentToken(JSONObject paymentMode) throws JSONException {
		// paymentMode is nested as given, under a fixed "paymentOptionToken" type.
		return new JSONObject().put("type", "paymentOptionToken").put("paymentMode", paymentMode);
	}
}
