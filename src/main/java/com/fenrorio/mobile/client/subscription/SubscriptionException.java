/*
 * Application error for subscription requests that carries the server's JSON content, optionally
 * with the underlying cause; GetBalance raises it for HTTP 400.
 */
package com.fenrorio.mobile.client.subscription;

import com.fenrorio.mobile.payment.client.rest.ApplicationException;

import org.json.JSONObject;

public class SubscriptionException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public SubscriptionException(JSONObject content) {
		super(content);
	}

	public SubscriptionException(Throwable cause, JSONObject content) {
		super(cause,content);
	}
	
}
