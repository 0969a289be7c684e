/*
 * Loads the redirectUrl extra in a WebView with JavaScript enabled and lets pages load normally
 * until a URL containing the return path appears. That URL is not loaded: its TxStatus and TxMsg
 * query parameters choose the toast, the wallet screen is brought forward, and this screen
 * finishes.
 */
package com.tortenor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenlavik.activity.R;

/**
 * The bank's page for a wallet top-up, opened at the payment's redirectUrl. When the bank sends
 * the page on to the return address, the result is told and the wallet screen shows the balance.
 */
public class Web3DSecure extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web3dsecure);
		WebView webView = (WebView) findViewById(R.id.loadCardWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.contains("/mob-sig/response1.php")) {
					// Any other URL returns false, so the WebView loads it itself.
					return false;
				}
				Uri result = Uri.parse(url);
				// Only an exact "SUCCESS" counts as success; any other status, or none, shows the
				// failure toast, which reads "Payment failed: null" if TxMsg is absent.
				if ("SUCCESS".equals(result.getQueryParameter("TxStatus"))) {
					Toast.makeText(getApplicationContext(), "Money added to your wallet", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Payment failed: " + result.getQueryParameter("TxMsg"),
							Toast.LENGTH_LONG).show();
				}
				Intent wallet = new Intent(Web3DSecure.this, WalletLoadScreen.class);
				// CLEAR_TOP returns to a wallet screen already in the stack and closes whatever
				// sits above it, instead of stacking a second copy.
				wallet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(wallet);
				finish();
				// Returning true marks the URL as handled, so the return page itself is never
				// loaded.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("redirectUrl"));
	}
}
