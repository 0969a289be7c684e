/*
 * Calls a .NET SOAP 1.1 web service method and turns its data-set reply into a list of Constant
 * beans. getData builds the request from an "a=b&c=d" parameter string, posts it, and passes the
 * reply to Showresult. Showresult adds rows to the shared arrayListParse field, but only for
 * GetSubLocationName. getData resets that list on each call and returns it even after a failure,
 * so a failed call yields an empty list.
 */
package com.fenlavik.parsing;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsParserTwo
{
	private Context mContext;

	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	public static String Phone1;
	public static String EmailID;
	public static String GuestName;
	public static String ClientCoIndivID;
	private List<Constant> arrayListParse;
	public static String totalserviceamount;

	String CreatedDate;
	String PickUpLocation;
	String DropLocation;
	String PickUpDate;
	String DropDate;
	String BillAmount;
	String BookingID;
	String Duration;
	String CustomerName;
	String DriverName;
	String CarNumber;
	String DropLatLong;
	String Message;

	ArrayList<String> copyOfStringList = new ArrayList<String>();

	int flag = 1;
	int count = 0;

	@SuppressWarnings("deprecation")
	public List<Constant> getData(String url, String params,
			String methodname, Context ctx)

	{

		mContext = ctx;
		arrayListParse = new ArrayList<Constant>();
		System.out.println("parameter " + params);
		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		// Parameters arrive as "name=value&name=value"
		String[] part = params.split("&");

		
		// A single pair has no '&', so it is split on '=' directly: "id=5" adds id with "5", while
		// a bare "id" adds id with an empty value.
		if (part.length > 1) {
			for (int k = 0; k < part.length; k++) {
				String[] parameter = part[k].split("=");
				if (parameter.length > 1) {
					request.addProperty(parameter[0], parameter[1]);

				} else {

					request.addProperty(parameter[0], "");

				}

			}
		} else {

			part = params.split("=");
			if (part.length > 1) {
				request.addProperty(part[0], part[1]);
			} else {
				request.addProperty(part[0], "");
			}

		}

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);

		// Makes ksoap2 serialize the request in the form .NET services expect.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE hts = new HttpTransportSE(url);

		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;

		try {
			hts.call(SOAP_ACTION, soapEnvelope);
			// The cast assumes a complex reply; a primitive reply throws ClassCastException, which
			// the generic catch silently swallows.
			SoapObject result = (SoapObject) soapEnvelope.getResponse();
			Showresult(methodname, result);

		} catch (IOException e) {
			Log.d("GPS", "" + e.getMessage());
		} catch (Exception e) {
		}

		return arrayListParse;
	}

	
	
	// Reads sub-location names and IDs from the returned data set
	private List<Constant> Showresult(String methodname, SoapObject result) {

		String SubLocationName, SubLocationID;
		if(methodname.equalsIgnoreCase("GetSubLocationName"))
		{
			Constant objBean1 = new Constant();
			// The reply is a serialized DataSet: diffgram contains NewDataSet, whose children are
			// the table rows.
			SoapObject NewDataSet = (SoapObject) ((SoapObject) result
					.getProperty("diffgram")).getProperty("NewDataSet");
			

			for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
				SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
				objBean1 = new Constant();
				SubLocationName = RepInfo.getPropertyAsString("SubLocationName")
						.toString();
				SubLocationID = RepInfo.getPropertyAsString("SubLocationID");

				objBean1.setSubLocationNames(SubLocationName);
				objBean1.setSubLocationIDs(SubLocationID);
				arrayListParse.add(objBean1);

			}
		}
		
		return arrayListParse;

	}

	/**
	 * Returns the text of the first child of the first sTag element; a missing tag throws
	 * NullPointerException.
	 */
	private String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();

		Node nValue = (Node) nlList.item(0);

		return nValue.getNodeValue();
	}

}
