/*
 * A checked exception raised when no access token is stored.
 */
package com.fenrorio.mobile.payment.oauth2;

/** No one is signed in to the payment service on this device. */
public class OAuth2Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public OAuth2Exception(String message) {
		super(message);
	}
}
