/*
 * Submits user feedback through the SaveAppsFeedback SOAP operation and passes the reply string to
 * a JSONTaskComplete listener. Mobile number, email, name and feedback come from the constructor.
 * doInBackground packs them into an "&"-joined string, splits it back into request properties
 * while decoding each value, and returns the reply's text, or null on failure.
 */
package com.tortenor.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SaveFeedbackAsync extends AsyncTask<String, Void, String> {
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String methodname = "SaveAppsFeedback";
	String SERVER_URL = "http://tms.taxiservice.example:8097/service.asmx";



	private JSONTaskComplete listener;
	String parameter;
	String mobileNo;
	String name;
	String email;
	String feedback;
	
	public SaveFeedbackAsync(Context context,
			String mobileNo,String email,String name,String feedback,
			JSONTaskComplete listener) {
		this.listener = listener;
		this.mobileNo=mobileNo;
		this.email=email;
		this.name=name;
		this.feedback=feedback;
		

	}

	@Override
	protected String doInBackground(String... params) {
		// String.valueOf in the next statement turns a null name, email or feedback into the text
		// "null" rather than throwing. Mobileno is added raw, so it must not contain "&" or "=".
		String result = null;

		// free text is URL-encoded, so an "&" or "=" in it stays in the value
		parameter="Mobileno="+mobileNo+"&Name="+URLEncoder.encode(String.valueOf(name))+"&EmailId="+URLEncoder.encode(String.valueOf(email))+"&Feedback="+URLEncoder.encode(String.valueOf(feedback));
		

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		String value = (parameter.toString());
		String[] preProperties = value.split("&");
		System.out.println("count " + preProperties.length);
		if (preProperties.length > 1) {
			for (int k = 0; k < preProperties.length; k++) {
				String[] properties = preProperties[k].split("=");
				if (properties.length > 1) {
					// decode reverses the encoding: feedback "a&b" travels as "a%26b" and is
					// restored to "a&b", and a "+" becomes a space again.
					request.addProperty(properties[0], URLDecoder.decode(properties[1]));

				} else {
					// An empty field, such as "Name=" from an empty name, splits to one part and
					// is sent as an empty string.
					request.addProperty(properties[0], "");
				}
			}
		} else {
			preProperties = value.split("=");
			request.addProperty(preProperties[0], preProperties[1]);
		}

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;

		try {
			hts.call(SOAP_ACTION, soapEnvelope);
			// A reply that is not a SoapPrimitive fails this cast and is caught below, leaving
			// result null.
			SoapPrimitive resultSoap = (SoapPrimitive) soapEnvelope
					.getResponse();
			result = resultSoap.toString();
			System.out.println("result " + resultSoap.toString());

		} catch (IOException ex) {
			Log.d("GPS", "" + ex.getMessage());
		} catch (Exception ex) {
			Log.d("Panic", "" + ex.getMessage());
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The first argument is always null; the reply text, or null, goes second.
		listener.onTaskExecuted(null, result);
	}
}
