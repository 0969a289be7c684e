/*
 * Sends one mail through a SOAP 1.1 web-service call in the background and gives the listener the
 * service's reply as text. The request carries To, Subject, Body and Mode, and the reply must be a
 * single primitive value. Arguments passed to execute are ignored; everything comes from the
 * constructor.
 */
package com.belretia.sdk.webops;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrorio.mobile.payment.JSONTaskComplete;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has the service send a mail; mode tells where in the app it comes from (Constant.FROM_MAIN or
 * FROM_OTHER). The listener gets the service's answer, or null when the call failed.
 */
public class MailAsync extends AsyncTask<String, Void, String> {
	/**
	 * Namespace, method and endpoint are package-visible fields read at call time, so changing
	 * them before execute changes the call.
	 */
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String methodname = "SendMail";
	String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;
	private String to, subject, body;
	private int mode;

	public MailAsync(Context c, JSONTaskComplete listener, String to, String subject, String body, int mode) {
		this.listener = listener;
		this.to = to;
		this.subject = subject;
		this.body = body;
		this.mode = mode;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// The values go in as they are: a body may hold any text.
		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		request.addProperty("To", to);
		request.addProperty("Subject", subject);
		request.addProperty("Body", body);
		// Mode goes as its decimal text; for example, 1 becomes "1".
		request.addProperty("Mode", String.valueOf(mode));
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// dotNet makes ksoap2 qualify the parameters with the namespace, as an ASP.NET service
		// expects.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE hts = new HttpTransportSE(SERVER_URL);
		try {
			// The SOAP action is the namespace followed directly by the method name.
			hts.call(WEBSERVICE_NAMESPACE + methodname, soapEnvelope);
			// A reply that is not a SoapPrimitive throws ClassCastException. It is caught below
			// like a transport error, leaving result null.
			result = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
		} catch (Exception ex) {
			Log.d("Mail", "" + ex.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}
}
