/*
 * Sends a CancelBooking SOAP request on a background thread and gives the reply's Status and Msg
 * strings to a CancelBookingListner on the main thread. The constructor packs branch, call id and
 * caller number into one "&"-joined key=value string. doInBackground splits that string back into
 * request properties, adds a header carrying UserID and Pwd elements, and calls the service.
 * Showresult then copies the two reply fields into the status and msg fields, which onPostExecute
 * reads. If anything fails, both fields stay null.
 */
package com.tortenor.async;

import android.content.Context;
import android.os.AsyncTask;

import com.belretia.sdk.interfaces.CancelBookingListner;
import com.tortenor.constant.util.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CancelBookingAsyncTask extends AsyncTask<String, Void, String> {
	private Context context;
	private String branchid, number, callid;
	private String status, msg;
	private String parameter;
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String url = "http://tms.taxiservice.example:8097/";
	private String methodname = "CancelBooking";
	private CancelBookingListner cancelbookinglistner;

	public CancelBookingAsyncTask(Context context, String branchid, String callid, String number,CancelBookingListner cancelbookinglistner) {
		this.context = context;
		this.branchid = branchid;
		this.number = number;
		this.callid = callid;
		this.cancelbookinglistner=cancelbookinglistner;
		// The order here fixes the property order in the request: BranchID, CallID, CancelledBy.
		// Values are not encoded, so an "&" or "=" inside one would be split into extra or cut-off
		// properties.
		parameter = "BranchID=" + branchid + "&CallID="
				+ callid + "&CancelledBy=" + number;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... urls) {

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		String value = (parameter.toString());
		// For example, "BranchID=3&CallID=17&CancelledBy=555" gives three pairs, each split on "="
		// into name and value. A pair with nothing after "=", such as "CallID=", splits to one
		// part and becomes an empty-string property.
		String[] preProperties = value.split("&");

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
			request.addProperty(preProperties[0], preProperties[1]);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		Element header = new Element().createElement(Constant.WEBSERVICE_NAMESPACE,
				"mySoapHeader");
		Element userId = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "UserID");
		userId.addChild(Node.TEXT, "mobile");
		header.addChild(Node.ELEMENT, userId);

		// Password element of the SOAP header
		Element wssePassword = new Element().createElement(
				Constant.WEBSERVICE_NAMESPACE, "Pwd");
		wssePassword.addChild(Node.TEXT, "YOUR_PASSWORD");
		header.addChild(Node.ELEMENT, wssePassword);

		envelope.headerOut = new Element[] { header };

		// dotNet makes ksoap2 write the request in the namespace-qualified form that .NET services
		// expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		String SOAP_ACTION = Constant.WEBSERVICE_NAMESPACE+methodname;
		

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Showresult fills status and msg from this reply before onPostExecute runs.
			SoapObject result = (SoapObject) envelope.bodyIn;
			System.out.println("result " + result.toString());
			Showresult(methodname, result);

		} catch (SocketTimeoutException ex) {
			System.out.println("result" + ex.getMessage());
		}

		catch (IOException ex) {
			System.out.println("result" + ex.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This runs on the main thread after doInBackground. status and msg are null if the call
		// or either property lookup failed.
		cancelbookinglistner.onTaskExecuted(status, msg);
		
	}

	/**
	 * Only acts for the CancelBooking method name. Each lookup has its own try, so a missing
	 * Status still lets Msg be read.
	 */
	private void Showresult(String methodname, SoapObject result) {
		if (methodname.equalsIgnoreCase("CancelBooking")) {
			try {
				status = result.getPropertyAsString("Status");
			} catch (Exception e) {

			}
			try {
				msg = result.getPropertyAsString("Msg");
			} catch (Exception e) {
			}
		}
		
	}

}
