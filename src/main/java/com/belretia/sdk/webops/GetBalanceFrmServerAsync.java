/*
 * Fetches a wallet balance from a SOAP service in the background, using the value stored under
 * "wallet_user" in the default SharedPreferences. The request is built and sent inside one try, so
 * any failure ends in a logged exception and a null result. A socket timeout instead yields the
 * string "Timeout". The activity given to the constructor is needed because doInBackground reads
 * preferences through it. onPostExecute passes the result to the listener on the UI thread.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetBalanceFrmServerAsync extends AsyncTask<String, Void, String> {
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private Activity activity;
	
	private String parameter;
	private String number = NewsParser.Phone1;
	private String methodname = "GetCitrusBalanceNew"; 
	private String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try{
			
			SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(activity);

			String popUpValue=sharedPreferences.getString("wallet_user","");
			// This string holds no '&', so the else branch below is the one taken, and splitting
			// on '=' gives ["usermail", value]. If the stored value is empty, the split yields one
			// element, preProperties[1] throws, and the generic catch returns null.
			parameter = "usermail="+popUpValue;

			SoapObject request=new SoapObject(WEBSERVICE_NAMESPACE,methodname);
			String[] preProperties = parameter.split("&");
			System.out.println("count "+preProperties.length);
			if(preProperties.length>1){
				for(int k=0;k<preProperties.length;k++){
					String[] properties = preProperties[k].split("=");
					if(properties.length>1)
						request.addProperty(properties[0], properties[1]);
					else
						request.addProperty(properties[0], "");
				}
			}
			else{
				preProperties = parameter.split("=");
				request.addProperty(preProperties[0], preProperties[1]);
			}

			SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			soapEnvelope.dotNet=true;
			soapEnvelope.setOutputSoapObject(request);
			// The second argument is the timeout in milliseconds: 120000 is two minutes.
			HttpTransportSE hts=new HttpTransportSE(SERVER_URL,120000);
			String SOAP_ACTION = WEBSERVICE_NAMESPACE +methodname;
			hts.call(SOAP_ACTION, soapEnvelope);
			// The SOAPAction header is the namespace followed by the method name.
			SoapPrimitive resultSoap =(SoapPrimitive)soapEnvelope.getResponse();
			result = resultSoap.toString();

		}
		catch(SocketTimeoutException e)
		{
			result = "Timeout";
		}
		catch(IOException ex)
		{
			String err;
			if (ex.getMessage()==null) 
				err = "IOException : ";
			else
				err = ex.getMessage();
			Log.d("Exception : ", err);
		}
		catch(Exception ex){
			String err;
			if (ex.getMessage()==null) 
				err = "Exception: ";
			else
				err = ex.getMessage();
			Log.d("Exception : ", err);
		}

		return result;
	}
	
	public GetBalanceFrmServerAsync(Activity activity,JSONTaskComplete listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
