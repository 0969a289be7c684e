/*
 * Fetches a mobile number's favourite addresses from a SOAP service and copies them into the local
 * database. getData empties the local address table and turns a query-style parameter string into
 * SOAP properties. It then calls the service with a 120-second timeout and walks the rows of the
 * returned .NET DataSet, building an Address and a database row for each. It always returns a
 * list, which is empty or partial when the call or the parsing fails part way.
 */
package com.tortenor.activity.favaddress;

import android.app.Activity;
import android.util.Log;

import com.tortenor.datamodel.Address;
import com.fenlavik.db.DatabaseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAddress {

	private DatabaseHandler dbHandler;
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String SOAP_ACTION1 = "http://tempuri.org/ICabService/";
	private List<Address> arrayListParse;
	private String mobile, latitude, longitude, favName, favAddress, AddressId;

	public List<Address> getData(String url, String parameter, String methodname, Activity act) {

		// A new list on every call, so a list returned earlier is left as it was.
		arrayListParse = new ArrayList<Address>();

		dbHandler = new DatabaseHandler(act);
		dbHandler.deleteAllAddress();

		System.out.println("parameter " + parameter);

		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);

		String preProperties[] = parameter.split("&");
		if (preProperties.length > 1) {
			for (int k = 0; k < preProperties.length; k++) {

				String properties[] = preProperties[k].split("=");
				if (properties.length > 1) {
					request.addProperty(properties[0], properties[1]);
				} else {
					request.addProperty(properties[0], "");
				}
			}
		} else {
			// With one pair, as in "mobileno=555", the string is split once on '=' and its two
			// halves become the name and the value.
			preProperties = parameter.split("=");
			request.addProperty(preProperties[0], preProperties[1]);
		}

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		// The timeout is in milliseconds: 120 * 1000 is 120 seconds.
		HttpTransportSE hts = new HttpTransportSE(url, 120 * 1000);

		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;
		try {
			hts.call(SOAP_ACTION, soapEnvelope);
			SoapObject result = (SoapObject) soapEnvelope.getResponse();
			System.out.println("result " + result);
			// Property 1 of a serialized .NET DataSet is the diffgram holding the data; property 0
			// is its schema.
			SoapObject diffgram = (SoapObject) result.getProperty(1);
			SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

			SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");
			arrayListParse.clear();

			// Every child of NewDataSet is treated as one row.
			for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {

				SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
				// A row carrying NoRecordFound is skipped; any other row is read as an address
				try {
					RepInfo.getPropertyAsString("NoRecordFound");
				} catch (Exception e) {
					// Reset for each row, so a field missing from this row stays null instead of
					// keeping the previous row's value.
					AddressId = favName = favAddress = longitude = latitude = mobile = null;
					try {
						AddressId = RepInfo.getPropertyAsString("Id");
					} catch (Exception e2) {
					}
					try {
						favName = RepInfo.getPropertyAsString("FavouriteName");
					} catch (Exception e2) {
					}
					try {
						favAddress = RepInfo.getPropertyAsString("Address");
					} catch (Exception e2) {
					}
					try {
						longitude = RepInfo.getPropertyAsString("Longitude");
					} catch (Exception e2) {
					}
					try {
						latitude = RepInfo.getPropertyAsString("Latitude");
					} catch (Exception e2) {
					}
					try {
						mobile = RepInfo.getPropertyAsString("MobileNo");
					} catch (Exception e2) {
					}
					Address objBean = new Address();

					objBean.setAddressId(AddressId);
					objBean.setFavAddressName(favName);
					objBean.setMobile(mobile);
					objBean.setFavFullAddress(favAddress);
					objBean.setLongitude(longitude);
					objBean.setLatitude(latitude);

					arrayListParse.add(objBean);
					// The same values go to the database, without the mobile number.
					dbHandler.addFavAddress(AddressId, favName, favAddress, longitude, latitude);
				}

			}

		} catch (SocketTimeoutException e) {
			Log.e("Socket Times Out :- ", "" + e.getMessage());

		} catch (IOException e) {
			Log.d("GPS", "" + e.getMessage());
		} catch (Exception ex) {
			Log.e("Exception:-", "" + ex.getMessage());
		}

		// The exceptions above are only logged; rows parsed before a failure are still returned.
		return arrayListParse;
	}
}
