/*
 * Reads a pending transaction string from the default shared preferences and sends it to a SOAP
 * web service on a background thread. onStartCommand loads the string into the shared parameter
 * field, and the nested task later reads that field, turns each name=value pair into a request
 * property and posts it. The stored record is removed only when the server returns a non-empty
 * response, so a failed send leaves it in place for the next start.
 */
package com.tortenor.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenlavik.parsing.NewsParser;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BackGroundDataSendService extends Service {
    private String NAMESPACE="http://tempuri.org/"; 
    private String number=NewsParser.Phone1;
    private String methodname="insert_MobileCCPaymentDetails_TMS";
    private String URL="http://soap-host.example:8097/service.asmx";
   private String parameter;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences text=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Null when nothing is waiting to be sent; the value is kept in a field because the
		// background task reads it later.
		parameter= text.getString("Transaction", null);
		if(parameter==null)
			stopService(new Intent(BackGroundDataSendService.this,BackGroundDataSendService.class));
		
		else
		{
			new SenddataToServer().execute();
		}
		
		// 2 is START_NOT_STICKY, so the system does not recreate the service if it is killed.
		return 2;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onDestroy() {
	    Log.d("DB","Service Destroyed");
	    super.onDestroy();
	}
	
	
	private class SenddataToServer extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result="";
			SoapObject request = new SoapObject(NAMESPACE, methodname);
			// stored value is a query string: name=value&name=value
			String[] pairs=parameter.split("&");
			System.out.println("count "+pairs.length);
			// Example: "amt=10&card=" splits into two pairs; "card=" splits to just "card", so it
			// is sent with an empty value.
			if(pairs.length>1)
			{	
				for(int i=0;i<pairs.length;i++)
				{
					String[] pair=pairs[i].split("=");
					if(pair.length>1)
					request.addProperty(pair[0],pair[1]);
					else
						request.addProperty(pair[0],"");
				}	
			}
			else
			{
				// A lone pair such as "amt=10" gives amt = "10"; an empty stored string yields one
				// property with an empty name and value.
				String[] pair=parameter.split("=");
				request.addProperty(pair[0], pair.length > 1 ? pair[1] : "");
				
			}		
		
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);
			HttpTransportSE hts = new HttpTransportSE(URL);
			String SOAP_ACTION=NAMESPACE+methodname;
			try 
			{
				hts.call(SOAP_ACTION, soapEnvelope);
				// A reply that is not a SoapObject throws here and is caught below, leaving result
				// empty so the record is kept.
				SoapObject resultSoap = (SoapObject) soapEnvelope.getResponse();
				result=resultSoap.toString();
				System.out.println("result "+resultSoap.toString());
			} 
			catch (IOException e) {
				Log.d("GPS", "" + e.getMessage());
			}
			catch(Exception e)
			{
				Log.d("Panic", "" + e.getMessage());

			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			try 
			{	
				Log.e("Response from server : ",result);
				// Sent: the kept record goes
				if (!result.isEmpty())
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("Transaction").commit();
			}catch(Exception e){
				e.printStackTrace();
				Log.e("DB","onPostExecute Error: "+e.getMessage());
			}
		}
	}
	
}
