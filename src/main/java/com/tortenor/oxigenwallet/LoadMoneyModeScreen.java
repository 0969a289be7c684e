/*
 * Runs a wallet top-up inside a WebView. It builds the gateway's load-money URL from the mobile
 * number, amount and transaction id passed by LoadBalanceHomeScreen, keeps all navigation inside
 * the view and watches for the gateway's result redirect. When that redirect appears it shows the
 * gateway's message and closes, returning to the balance screen, which refreshes on resume.
 */
package com.tortenor.oxigenwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.oxigenwallet.interfaces.ResponseListner;
import com.fenlavik.activity.R;
import com.fenlavik.parsing.Constant;

public class LoadMoneyModeScreen extends Activity  {
	private String _mobile,_amount;
	private Bundle _bundle;
	private ProgressDialog _progress;
	private WebView _webview;
	private ResponseListner _responselistner;
	private String _url;
	private String _status,_transactionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentmode);

		// Without extras these fields stay null, and string concatenation then puts the text
		// "null" into the URL.
		_bundle = getIntent().getExtras();
		if (_bundle != null) {
			_mobile = _bundle.getString("Mobile");
			_amount = _bundle.getString("Amount");
			_transactionid = _bundle.getString("Transactionid");
		}
		
		_webview = (WebView) findViewById(R.id.webview);
		WebSettings websettings = _webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(false);
		_webview.getSettings().setJavaScriptEnabled(true);
		
		_progress = new CustomProgressDialog(LoadMoneyModeScreen.this);
		_progress.setCancelable(false);
		_progress.setCanceledOnTouchOutside(false);
		// Query order is mdn, amount, mid, Mtrxid, then a fixed OtherVal2 of 1234567.
		startWebView(Constant.LOAD_MONEY_URL + "?mdn=" + _mobile
				+ "&amount=" + _amount + "&mid="+Constant.LIVEMID+"&Mtrxid=" + _transactionid+"&OtherVal2=1234567");

		
		
	}
	
	private void startWebView(String url) {
		
		Log.e("Url inside start view : ", url);
		
		_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {

			}

			public void onPageFinished(WebView view, String url) {
						String webUrl = _webview.getUrl();

						_webview.scrollTo(0, 0);
						Log.i("RETURN URL", "RETURN URL IS " + webUrl);

					}

			// Returning true stops the WebView from loading the URL itself, so every navigation
			// goes through the loadUrl calls in this method.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.e("Url inside shouloverride : ", url);

				// The payment gateway redirects here with the transaction result in the query string
				if(url.startsWith("http://tms.example:8097/oxi/oxires.aspx?"))
				{
					
					// Turning '?' into '#' and splitting on '#' leaves the query string at index
					// 1; for "page?a=1&b=2" that is "a=1&b=2".
					String modifyUrl=url.replace("?", "#");
					String splitArray[]=modifyUrl.split("#");
					String getUrl=splitArray[1];
					
					String s=getUrl;
					String finalResults[]=s.split("&");
					// Fields are taken by position, and each holds a whole "name=value" pair. The
					// redirect must carry at least seven '&'-separated pairs in this order.
					String mid=finalResults[0];
					String Mtrxid=finalResults[1];
					String trxstatus=finalResults[2];
					String trxmsg=finalResults[3];
					String OtherVal1=finalResults[4];
					String OtherVal2=finalResults[5];
					String OtherVal3=finalResults[6];
					
					// Both branches behave the same, showing the gateway message and closing;
					// trxstatus only decides which branch runs.
					if(trxstatus.equals("0"))
					{
						// Example: "trxmsg=Card%20declined" becomes "trxmsg=Card declined", and
						// array[1] is "Card declined". If there is no '=', array[1] throws, the
						// catch skips both the toast and finish(), and the screen stays open.
						String array[]=trxmsg.replace("%20", " ").split("=");
						try{
							Toast.makeText(LoadMoneyModeScreen.this,array[1]+"",Toast.LENGTH_LONG).show();
							finish();}catch(Exception e){
								
							}
					}
					else
					{
						
						String array[]=trxmsg.replace("%20", " ").split("=");

						try{
							Toast.makeText(LoadMoneyModeScreen.this,array[1]+"",Toast.LENGTH_LONG).show();
							finish();}catch(Exception e){
								
							}
					}
					// The view is blanked and hidden so the gateway's result page is not left on
					// screen.
					_webview.loadUrl("about:blank");
					_webview.setVisibility(View.INVISIBLE);
				
					
				}
				else
				{
					_webview.loadUrl(url);	
				}
				
				return true;
				
			}

			
		});
		_webview.getSettings().setJavaScriptEnabled(true);
		
		_webview.loadUrl(url);
	}
	@Override
		public void onBackPressed() {
			if (_webview.canGoBack()){
				_webview.goBack();
			}
			else{
				super.onBackPressed();
			}
			
		}
	
}
