/*
 * A checked exception holding an HTTP status and the reply; status 0 means no usable answer was
 * read.
 */
package com.fenrorio.mobile.payment.client.rest;

import org.json.JSONObject;

/** A call the payment service did not answer with success: the HTTP status (0: no answer) and the reply. */
public class RESTException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int httpStatusCode;
	private final JSONObject content;

	public RESTException(int httpStatusCode, JSONObject content, Throwable cause) {
		// The message shows only the status, e.g. "HTTP 404"; the reply is read through
		// getContent.
		super("HTTP " + httpStatusCode, cause);
		this.httpStatusCode = httpStatusCode;
		this.content = content;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public JSONObject getContent() {
		return content;
	}
}
