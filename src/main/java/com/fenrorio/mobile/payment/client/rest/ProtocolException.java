/*
 * A checked exception that wraps a RESTException when a reply cannot be used.
 */
package com.fenrorio.mobile.payment.client.rest;

/** The payment service answered in a way the client cannot use. */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(RESTException cause) {
		super(cause);
	}
}
