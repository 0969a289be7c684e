/*
 * Starts a load-money request to a SOAP service in the background. Amount and mail come from the
 * constructor, not the execute arguments. They are joined with NewsParser.Phone1, a fixed currency
 * and a fixed redirect address into a key=value string, which is split back into request
 * properties. The reply text reaches the listener through onPostExecute. A socket timeout gives
 * "socket timed out", and any other failure gives null.
 */
package com.belretia.sdk.webops;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.fenlavik.parsing.NewsParser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoadBalanceFrmServerAsync extends AsyncTask<String, Void, String> {
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String parameter;
	String number = NewsParser.Phone1;
	String methodname = "LoadMoneyNew"; 
	String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;
	String amount;
	private Activity activity;
	private String emailid;

	@Override
	protected String doInBackground(String... params) {
		String result= null;
		// A null amount or mail is concatenated as the text "null". The redirect value holds no
		// '=' or '&', so it passes through the split unchanged.
		parameter = "Mobile="+number+"&"+"Amount="+amount+"&Currency=INR&Redirect=http://payment-redirect.example/mob-sig/response1.php&UserMail="+emailid;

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
		// Waits up to 120000 ms, two minutes, for the call.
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
			result = "socket timed out";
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

	/**
	 * Every request value except the phone number comes from these arguments. The execute
	 * arguments are not read.
	 */
	public LoadBalanceFrmServerAsync(Activity mContext, String amount,String mailid,JSONTaskComplete listener)
	{
		this.activity = mContext;
		this.listener = listener;
		this.amount = amount;
		emailid = mailid; 
	}


	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
