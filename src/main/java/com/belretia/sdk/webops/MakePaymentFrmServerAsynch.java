/*
 * Submits a wallet payment to a SOAP service in the background and passes the text reply to the
 * listener. The constructor stores the transaction id, amount, mail, driver number and booking id.
 * doInBackground adds them as request properties together with NewsParser.Phone1 and a fixed
 * currency and comment. Values are added directly rather than split out of the parameter string,
 * so an '&' or '=' inside them reaches the service unchanged. Failures are logged and produce a
 * null result.
 */
package com.belretia.sdk.webops;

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

public class MakePaymentFrmServerAsynch extends AsyncTask<String, Void, String>{
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String parameter;
	private String number = NewsParser.Phone1;
	private String methodname = "MakePaymentNew"; 
	private String SERVER_URL = "http://soap-service.example:8097/service.asmx";
	private JSONTaskComplete listener;
	private String totalAmount,merchantTranId, callerNo,email;
	private String driverno;
	private String bookingid;
	@Override
	protected String doInBackground(String... p) {

		String result = null;
		// The properties actually sent come from the addProperty calls below, in the same order.
		// This string is used for the count that is printed.
		parameter = "Transactionid="+merchantTranId+"&Amount="+totalAmount+"&Mobile="+number+"&Currency=INR&Comment=Wallet payment&UserEmail="+email+
				"&DriverMobile="+driverno+"&BookingId="+bookingid;

		SoapObject request=new SoapObject(WEBSERVICE_NAMESPACE,methodname);
		String[] preProperties = parameter.split("&");
		System.out.println("count "+preProperties.length);
		request.addProperty("Transactionid", merchantTranId);
		request.addProperty("Amount", totalAmount);
		request.addProperty("Mobile", number);
		request.addProperty("Currency", "INR");
		request.addProperty("Comment", "Wallet payment");
		request.addProperty("UserEmail", email);
		request.addProperty("DriverMobile", driverno);
		request.addProperty("BookingId", bookingid);

		SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		soapEnvelope.dotNet=true;
		soapEnvelope.setOutputSoapObject(request);
		// No timeout argument is given, so ksoap2's default applies instead of the 120000 ms used
		// by the balance and sign-in tasks.
		HttpTransportSE hts=new HttpTransportSE(SERVER_URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE +methodname;
		try
		{
			hts.call(SOAP_ACTION, soapEnvelope);
			SoapPrimitive resultSoap =(SoapPrimitive)soapEnvelope.getResponse();
			result = resultSoap.toString();
			System.out.println("result "+resultSoap.toString());
		}
		catch (IOException ex)
		{
			Log.d("GPS","" + ex.getMessage());
		}catch(Exception ex)
		{
			// Appending "" makes a null message print as "null".
			Log.e("Exception in Payment", ex.getMessage()+"");
		}
		return result;
	}


	/**
	 * All request values must be supplied here, because doInBackground does not read its p
	 * arguments.
	 */
	public MakePaymentFrmServerAsynch(Activity activity, String txnNo, String amount, String callerNo,String mailid,String drivermo,String  bookingid,JSONTaskComplete listener)

	{
		this.listener = listener;
		merchantTranId = txnNo;
		totalAmount = amount;
		this.callerNo = callerNo;
		email = mailid;
		this.bookingid = bookingid;
		driverno = drivermo;
	}


	@Override
	protected void onPostExecute(String result) {
		listener.onTaskExecuted(null, result);
	}

}
