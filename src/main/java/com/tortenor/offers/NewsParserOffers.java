/*
 * Fetches offers for one branch from a SOAP service and turns each returned row into an OfferBean.
 * getData sends a request named by methodname with a BranchId property. It then walks the
 * NewDataSet found in the response's property at index 1 and reads each row's Offer and Desc
 * values. It always returns a list, which may be empty when the call or the parse fails.
 */
package com.tortenor.offers;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsParserOffers {

	private List<OfferBean> arrayListParse;
	String title, description;
	String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	String SOAP_ACTION1 = "http://tempuri.org/ICabService/";

	public List<OfferBean> getData(String url, String parameter,
			String methodname, String brachid) {
		arrayListParse = new ArrayList<OfferBean>();

		System.out.println("parameter " + parameter);

		SoapObject request = null;
		request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
		request.addProperty("BranchId", brachid);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Marks the envelope for a .NET service, so ksoap2 encodes the request in that style.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE hts = new HttpTransportSE(url);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;
		try {
			hts.call(SOAP_ACTION, soapEnvelope);

			SoapObject result = null;

			result = (SoapObject) soapEnvelope.getResponse();
			
			System.out.println("result " + result);

			// A reply without this structure throws here and falls to the generic catch, which
			// returns an empty list.
			SoapObject NewDataSet = (SoapObject) ((SoapObject) result
					.getProperty(1)).getProperty("NewDataSet");

			SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");
			arrayListParse.clear();
			// each child of NewDataSet is one offer row
			for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {

				SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
				try {
					title = RepInfo.getPropertyAsString("Offer");
				} catch (Exception ex) {

				}

				try {
					description = RepInfo.getPropertyAsString("Desc");
				} catch (Exception ex) {
					Log.i("Offer", "" + ex.getMessage());
				}

				// Missing values become empty strings, so every bean has non-null text.
				if (title == null) {
					title = "";
				}
				if (description == null) {
					description = "";
				}

				OfferBean objBean = new OfferBean();
				objBean.setTitle(title);
				objBean.setDescription(description);				

				arrayListParse.add(objBean);
			}
		} catch (SocketTimeoutException e) {
			// A timeout yields one blank offer instead of none, so callers see a timeout
			// differently from a branch with no offers.
			title = "";
			description = "";
		
			OfferBean objBean = new OfferBean();
			objBean.setTitle(title);
			objBean.setDescription(description);
		
			arrayListParse.add(objBean);
		} catch (IOException e) {
			Log.d("GPS", "" + e.getMessage());
		} catch (Exception e) {
		}
		return arrayListParse;
	}

	/**
	 * Parses a timestamp with a numeric zone offset and formats it in GMT+5:30. For example, 14:05
	 * at +0000 gives 7:35 PM. Minutes are not zero-padded, so 00:05 at +0530 gives 12:5 AM.
	 */
	String convertDate(String inputDate) {
		DateFormat theDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");
		Date date = null;

		try {
			date = theDateFormat.parse(inputDate);
		} catch (ParseException exception) {

		} catch (Exception e) {
		}

		theDateFormat = new SimpleDateFormat("yyyy, MMM dd h:m a");
		theDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
		return theDateFormat.format(date);
	}

	private String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();

		Node nValue = (Node) nlList.item(0);

		return nValue.getNodeValue();
	}
}
