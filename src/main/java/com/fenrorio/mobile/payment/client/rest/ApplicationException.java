/*
 * A checked exception for a request the service refused. It carries the reply that says why, and
 * optionally a cause.
 */
package com.fenrorio.mobile.payment.client.rest;

import org.json.JSONObject;

/** The payment service refused a request; its reply says why. */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as given; it may be null.
	 */
	private final JSONObject content;

	public ApplicationException(JSONObject content) {
		this.content = content;
	}

	public ApplicationException(Throwable cause, JSONObject content) {
		super(cause);
		this.content = content;
	}
}
