/*
 * The number field starts with the signed-in user's phone. proceed checks the number, prefixes 91
 * and sends it to VerifyUserAsynctask behind a spinner. The reply is parsed as XML, and the
 * IsWalletAccount value in its first Wallet element chooses OTPScreen or CreateWalletScreen; that
 * screen gets this screen's extras plus the full number and a screen type. Any failure while
 * reading the reply, including a null reply, shows the server toast and keeps this screen open.
 */
package com.tortenor.oxigenwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlavik.activity.R;
import com.fenlavik.parsing.NewsParser;
import com.fenlavik.parsing.Utils;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.constant.util.Constant;
import com.tortenor.oxigenwallet.asynctask.VerifyUserAsynctask;
import com.tortenor.oxigenwallet.interfaces.VerifyUserListner;

import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Oxigen wallet log-in: the mobile number (the signed-in user's by default). A number with a
 * wallet goes on to its one-time password, one without to creating a wallet.
 */
public class OxiWalletLoginScreen extends Activity {

	private EditText mobile;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oxiwalletlogin);
		mobile = (EditText) findViewById(R.id.mobile_edittext);
		mobile.setText(NewsParser.Phone1);
		progress = new CustomProgressDialog(this);
		// Only the callback dismisses the spinner; the user cannot back out while the check runs.
		progress.setCancelable(false);
	}

	public void proceed(View v) {
		// "9876543210" becomes "919876543210" and passes; an entry that already starts with 91,
		// such as "919876543210", becomes fourteen digits and fails.
		final String number = "91" + mobile.getText().toString().trim();
		if (!number.matches("91[0-9]{10}")) {
			Toast.makeText(this, "Please enter a valid mobile number !!!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			Toast.makeText(this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
			return;
		}
		progress.show();
		new VerifyUserAsynctask(number, new VerifyUserListner() {
			@Override
			public void onTaskExecuted(JSONObject[] args, String response) {
				progress.dismiss();
				try {
					// The reply's first and last characters are dropped before the rest is parsed
					// as XML.
					Element wallet = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(response.substring(1, response.length() - 1))))
							.getElementsByTagName("Wallet").item(0);
					// Only an exact "Y" counts as having a wallet.
					boolean hasWallet = "Y".equals(wallet.getElementsByTagName("IsWalletAccount").item(0).getTextContent());
					Intent next = new Intent(OxiWalletLoginScreen.this, hasWallet ? OTPScreen.class : CreateWalletScreen.class);
					// The extras that started this screen are forwarded first, so the Mobile put
					// after them replaces any forwarded value for that key.
					next.putExtras(getIntent());
					next.putExtra("Mobile", number);
					// A wallet made while paying a fare goes on with the fare (screen type 4)
					next.putExtra("ScreenType", hasWallet || Constant.MYWALLET == 1 ? "2" : "4");
					startActivity(next);
					finish();
				} catch (Exception e) {
					Toast.makeText(OxiWalletLoginScreen.this, "Server Not responding !!!", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute("");
	}
}
