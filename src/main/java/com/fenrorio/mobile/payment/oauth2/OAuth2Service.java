/*
 * Reads and writes one stored string, the access token, in a private preferences file shared with
 * any code that opens the same name.
 */
package com.fenrorio.mobile.payment.oauth2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment service's access token for the signed-in wallet user, kept in the "StoredValues"
 * preferences that Logout clears.
 */
public class OAuth2Service {

	private final SharedPreferences storedValues;

	public OAuth2Service(Context context) {
		storedValues = context.getSharedPreferences("StoredValues", Context.MODE_PRIVATE);
	}

	public String getAuthorization() throws OAuth2Exception {
		// A missing key means signed out; an empty string is still returned as a token.
		String token = storedValues.getString("access_token", null);
		if (token == null) {
			throw new OAuth2Exception("not signed in");
		}
		return token;
	}

	public void setAuthorization(String token) {
		// commit writes synchronously, so the token is stored by the time this returns.
		storedValues.edit().putString("access_token", token).commit();
	}
}
