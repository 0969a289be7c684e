/*
 * Fetches a balance by sending an authorized GET to the configured server URL and returning the
 * "value" string from the response. The authorization header comes from the OAuth2Service's
 * current authorization. A REST failure is always rethrown, as SubscriptionException for HTTP 400
 * or ProtocolException otherwise, so getBalance returns only with a parsed response.
 */
package com.fenrorio.mobile.client.openservice;

import com.fenrorio.mobile.client.subscription.SubscriptionException;
import com.fenrorio.mobile.payment.client.rest.ProtocolException;
import com.fenrorio.mobile.payment.client.rest.RESTClient;
import com.fenrorio.mobile.payment.client.rest.RESTException;
import com.fenrorio.mobile.payment.oauth2.AuthorizationUtil;
import com.fenrorio.mobile.payment.oauth2.OAuth2Exception;
import com.fenrorio.mobile.payment.oauth2.OAuth2Service;

import java.net.URI;
import java.util.Collection;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBalance {
	
	private JSONObject txnObject;
	private RESTClient rest;
	/**
	 * serverUrl is the full endpoint passed to URI.create, so a malformed string throws
	 * IllegalArgumentException.
	 */
	private String serverUrl, accessKey;
	private OAuth2Service signedin;
	
	public GetBalance(String serverUrl) {
		this.serverUrl = serverUrl;
	}	
	
	
	public String getBalance() throws ProtocolException, OAuth2Exception,
	SubscriptionException, JSONException {
		JSONObject res = null;
		try {
			final Collection<Header> authorization = AuthorizationUtil.asHeader(signedin.getAuthorization());
			res = rest.get(URI.create(serverUrl), authorization);
		} catch (RESTException rx) {
			handleRESTException(rx);
		}
		
		// getString throws JSONException when the response has no "value" key.
		return res.getString("value");
		}

	/**
	 * Always throws: a SubscriptionException for HTTP 400, otherwise a ProtocolException.
	 */
	private JSONObject handleRESTException(RESTException rx)
			throws ProtocolException, SubscriptionException {
		if (rx.getHttpStatusCode() == 400) {
			throw new SubscriptionException(rx, rx.getContent());
		}
		
		throw new ProtocolException(rx);
	}
	
	
}
