/*
 * Posts a booking rating to a SOAP service in the background and forwards the text reply to the
 * listener. The six execute arguments are joined into a key=value string, split back on '&' and
 * '=' into request properties, and sent through ksoap2. Any failure is logged, and the listener
 * then receives null.
 */
package com.belretia.sdk.webops;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RatingAsync extends AsyncTask<String, Void, String> {
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String parameter;
	String number = NewsParser.Phone1;
	String methodname = "MobileRating"; 
	String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;

	@Override
	protected String doInBackground(String... params) {
		String result= null;
		//		params: BookingId, BranchId, GuestName, MobileNo, Comments, Rating
		parameter = "BookingId="+params[0]+"&"+"GuestName="+params[2]+"&BranchId="+params[1]+"&MobileNo="+params[3]+"&Comments="+params[4]+
				"&Rating="+params[5];

		SoapObject request=new SoapObject(WEBSERVICE_NAMESPACE,methodname);
		String[] preProperties = parameter.split("&");
		System.out.println("count "+preProperties.length);
		if(preProperties.length>1){
			for(int k=0;k<preProperties.length;k++){
				// Values must hold no '&' or '='. For example, "Comments=good = fast" splits into
				// ["Comments", "good ", " fast"], and only "good " is sent.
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
		HttpTransportSE hts=new HttpTransportSE(SERVER_URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE +methodname;
		try
		{
			hts.call(SOAP_ACTION, soapEnvelope);
			// A reply that is not a primitive fails this cast, and the generic catch turns that
			// into null.
			SoapPrimitive resultSoap =(SoapPrimitive)soapEnvelope.getResponse();
			result = resultSoap.toString();
			System.out.println("result "+resultSoap.toString());
		}
		catch (IOException ex)
		{
			Log.d("GPS","" + ex.getMessage());
		}
		catch(Exception ex){

			Log.d("Panic", "" + ex.getMessage());
		}

		return result;
	}


	public RatingAsync(Context c,JSONTaskComplete listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread. The result is null after any failure other than a successful
		// call.
		listener.onTaskExecuted(null, result);
	}
}
