/*
 * Builds the request headers for the payment service's signed-in calls.
 */
package com.fenrorio.mobile.payment.oauth2;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.Collection;
import java.util.Collections;

public class AuthorizationUtil {

	/** The header that carries the access token. */
	public static Collection<Header> asHeader(String token) {
		// Gives one header, so token "abc" becomes "Authorization: Bearer abc"; the returned list
		// cannot be changed.
		return Collections.<Header> singletonList(new BasicHeader("Authorization", "Bearer " + token));
	}
}
