/*
 * Sets up a WebView for the payment library's merchant page and builds the form body posted into
 * it. The payment overload copies customer and payment fields into an insertion-ordered map and
 * passes it to the map overload, which drops nulls and does the encoding.
 */
package com.fenrorio.citruspaylib;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrorio.citruspaylib.model.Address;
import com.fenrorio.citruspaylib.model.Card;
import com.fenrorio.citruspaylib.model.Customer;
import com.fenrorio.citruspaylib.model.ExtraParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The payment library's merchant page: the WebView set up for it and the form posted to it. */
public class CitrusSSLLibrary {

	public void setWebViewPropertiesForMerchantServer(Activity activity, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps links and redirects inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	/** The form body of these fields, URL-encoded. */
	public String makeWebViewPostParameters(Map<String, String> fields) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				// Null values are left out entirely, so an unset field is absent from the form
				// rather than sent empty.
				if (field.getValue() != null) {
					body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
							.append(URLEncoder.encode(field.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is present on every Java platform, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	/** The form for a payment: who pays, how much, for which transaction, and where to come back. */
	public String makeWebViewPostParameters(Customer customer, Address address, Card card, ExtraParams extras) {
		// LinkedHashMap keeps the put order, so the form always lists these eight fields in this
		// order.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("firstName", customer.getFirstName());
		fields.put("lastName", customer.getLastName());
		fields.put("email", customer.getEmail());
		fields.put("phoneNumber", customer.getPhoneNumber());
		fields.put("orderAmount", extras.getOrderAmountValue());
		fields.put("currency", extras.getCurrency());
		fields.put("merchantTxnId", extras.getMerchantTxnId());
		fields.put("returnUrl", extras.getReturnUrl());
		return makeWebViewPostParameters(fields);
	}
}
