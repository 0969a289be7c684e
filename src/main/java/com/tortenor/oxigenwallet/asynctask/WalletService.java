/*
 * Builds a GET for a wallet method from name-value pairs, runs it with 20-second timeouts and
 * returns the body as UTF-8 text, or null for any failure; every wallet task calls it from its
 * background thread.
 */
package com.tortenor.oxigenwallet.asynctask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Oxigen wallet service's calls: a GET of the method with its parameters, answered with the
 * wallet's XML quoted as one string. The tasks hand that answer on as it came; null when there was none.
 */
class WalletService {

	static final String URL = "http://tms.example:8097/oxi/WalletService.svc/";

	static String call(String method, String... namesAndValues) {
		try {
			StringBuilder query = new StringBuilder(URL).append(method).append('?');
			// Arguments alternate name and value: SendOTP with mobile 98 and otpType x gives
			// ...SendOTP?mobile=98&otpType=x. Only values are URL-encoded, and a null value is
			// sent as the text null.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Any status but 200 gives null, the same as a failure.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			return text.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
