/*
 * Sends GET or POST requests to the payment service and turns every reply into a JSONObject. Both
 * public calls go through send, which sets the headers, writes any JSON body and reads the reply
 * from the normal or error stream. It throws RESTException unless the status is 2xx.
 */
package com.fenrorio.mobile.payment.client.rest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collection;

/**
 * JSON over HTTPS to the payment service: each call sends the headers given and returns the
 * JSON reply; any answer but a 2xx throws RESTException with the status and the reply.
 */
public class RESTClient {

	/** The payment service. */
	public static final String SERVER = "https://admin.fenrorio.com/";

	public JSONObject get(URI uri, Collection<Header> headers) throws RESTException {
		return send("GET", uri, headers, null);
	}

	public JSONObject post(URI uri, Collection<Header> headers, JSONObject body) throws RESTException {
		return send("POST", uri, headers, body);
	}

	private JSONObject send(String method, URI uri, Collection<Header> headers, JSONObject body) throws RESTException {
		try {
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			// Connecting and each read are limited to 20 seconds, so a stalled call fails with an
			// IOException, reported as status 0.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			// Caller headers are applied after Accept, so they can replace it.
			for (Header header : headers) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				// Set after the caller's headers, so a body is always sent as JSON.
				connection.setRequestProperty("Content-Type", "application/json");
				// setDoOutput must come before getOutputStream, and the stream is closed before
				// getResponseCode reads the answer.
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// For 400 and above the body comes on the error stream, which may be null; the loop's
			// null check then leaves the reply empty.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			String reply = text.toString("UTF-8").trim();
			// An empty reply, for example from a 204, becomes an empty object instead of failing
			// to parse.
			JSONObject content = reply.isEmpty() ? new JSONObject() : new JSONObject(reply);
			if (status / 100 != 2) {
				throw new RESTException(status, content, null);
			}
			return content;
		} catch (IOException e) {
			throw new RESTException(0, null, e);
		} catch (JSONException e) {
			// A reply that is not a JSON object, even on a 4xx or 5xx, is reported as status 0
			// with no content.
			throw new RESTException(0, null, e);
		}
	}
}
