/*
 * Asks the GetImageUrl SOAP operation for a cab's image URL and passes the returned string to a
 * JSONTaskComplete listener. execute must receive the branch id and cab id as its first two
 * arguments. doInBackground turns them into BranchId and CabId properties, calls the service, and
 * returns the reply's text, or null on any failure. onPostExecute forwards that value as the
 * listener's second argument.
 */
package com.tortenor.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDriverImageURLAsync extends AsyncTask<String, Void, String> {
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String number = NewsParser.Phone1;
	String methodname = "GetImageUrl";
	String SERVER_URL = "http://tms.taxiservice.example:8097/service.asmx";
	
	
	String parameter;
	private JSONTaskComplete listener;
	
	/**
	 * The activity is not kept; only the listener is stored.
	 */
	public GetDriverImageURLAsync(Activity activity, JSONTaskComplete listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String result=null;
		
		// params[0] and params[1] must exist, or this throws before the try block below is
		// reached.
		parameter = "BranchId=" + params[0] + "&CabId="
				+ params[1];

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,
				methodname);
		String value = (parameter.toString());
		String[] preProperties = value.split("&");
		System.out.println("count " + preProperties.length);
		if (preProperties.length > 1) {
			for (int k = 0; k < preProperties.length; k++) {
				String[] properties = preProperties[k].split("=");
				if (properties.length > 1) {
					request.addProperty(properties[0], properties[1]);

				} else {
					request.addProperty(properties[0], "");
				}
			}
		} else {
			preProperties = value.split("=");
			request
					.addProperty(preProperties[0],
							preProperties[1]);
		}

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE
				+ methodname;

		try {
			hts.call(SOAP_ACTION, soapEnvelope);
			// The reply is cast to SoapPrimitive, so a complex reply throws ClassCastException.
			// That is caught by the last handler and result stays null.
			SoapPrimitive resultSoap = (SoapPrimitive) soapEnvelope
					.getResponse();
			result= resultSoap.toString();
			System.out.println("result " + resultSoap.toString());
			
		} catch (IOException ex) {
			Log.d("GPS", ""+ex.getMessage());
		} catch (Exception ex) {
			Log.d("Panic", ""+ex.getMessage());
		}
		
		return result;
	}
	
	 @Override
	 protected void onPostExecute(String result) {
		 // The first argument is always null here; the URL string, or null, goes second.
		 listener.onTaskExecuted(null,result);
	 }
	

}
