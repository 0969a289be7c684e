/*
 * Sends a sign-in with user name and password to a SOAP service in the background and passes the
 * reply text to the listener. The two credentials are URL-encoded before being joined with
 * NewsParser.Phone1 into a key=value string. Each value is decoded again after the split, so the
 * service receives the original text. A socket timeout yields "Timeout", and other failures are
 * logged and give null.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SignInFrmServerAsynch extends AsyncTask<String, Void, String> {

	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";

	private String parameter;
	private String number = NewsParser.Phone1;
	private String methodname = "SaveUpdateCitrusSignIn"; 
	private String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;


	@Override
	protected String doInBackground(String... p) {

		String result = null;
		// values are encoded, so an "&" or "=" in them stays part of the value
		parameter = "username="+URLEncoder.encode(p[0])+"&password="+URLEncoder.encode(p[1])+"&mobileno="+number;

		SoapObject request=new SoapObject(WEBSERVICE_NAMESPACE,methodname);
		String[] preProperties = parameter.split("&");
		System.out.println("count "+preProperties.length);
		if(preProperties.length>1){
			for(int k=0;k<preProperties.length;k++){
				// For example, "a&b=c" is encoded as "a%26b%3Dc", so "password=a%26b%3Dc" splits
				// on '=' into two parts, and decoding restores "a&b=c". An empty credential
				// encodes to "", its pair has one element, and an empty value is sent.
				String[] properties = preProperties[k].split("=");
				if(properties.length>1)
					request.addProperty(properties[0], URLDecoder.decode(properties[1]));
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
		// The timeout is 120000 ms, two minutes.
		HttpTransportSE hts=new HttpTransportSE(SERVER_URL,120000);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE +methodname;
		try
		{
			hts.call(SOAP_ACTION, soapEnvelope);
			SoapPrimitive resultSoap =(SoapPrimitive)soapEnvelope.getResponse();
			result = resultSoap.toString();
			System.out.println("result "+resultSoap.toString());
		}
		catch(SocketTimeoutException e)
		{
			result = "Timeout";
		}
		catch(IOException ex)
		{
			String err;
			if (ex.getMessage()==null) 
				err = "ICException : ";
			else
				err = ex.getMessage();

			Log.e("sdcard-err2:",err);
		}
		catch(Exception ex)
		{
			Log.e("sdcard-err2:",ex.getMessage()==null?"Exception : ":ex.getMessage());
		}

		return result;
	}

	public SignInFrmServerAsynch(Activity activity,JSONTaskComplete listener) {
		this.listener = listener;
	}

	
	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
