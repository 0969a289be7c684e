/*
 * Calls a SOAP 1.1 web service through ksoap2 and turns the DataSet-shaped reply into a list of
 * NewsBean rows. Each public method splits a "name=value&name=value" string into request
 * properties and posts them to the given URL, using the namespace with the method name appended as
 * the action. It then walks response, its second property, NewDataSet and each row, copying named
 * columns into a bean. Per-row values sit in instance fields shared by all three methods, and the
 * last list is kept in arrayListParse, so one instance should serve one call at a time. Errors are
 * caught inside, so callers get an empty or partial list instead of an exception.
 */
package com.easy.parse.soap;

import android.util.Log;

import com.tortenor.constant.util.Constant;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsParser
{

	/**
	 * Used both as the request element's namespace and as the prefix of the SOAP action header.
	 */
	private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
	private String SOAP_ACTION1 = "http://tempuri.org/ICabService/";
	/**
	 * Holds the list built by the latest call of any of the three methods; the methods also return
	 * it directly.
	 */
	private List<NewsBean> arrayListParse;
	/**
	 * Scratch values for the row being parsed; getData and getBookingDetail reset them per row,
	 * but getDataForPanic does not, so there a row can inherit values from an earlier row or call.
	 */
	private String BookingID,DropLatLong, PickUpLocation, PickUpDate, CarNumber, DriverName,DriverMob,DropDate,DropLocation,Duration,Message,CreatedDate,CustomerName,BillAmount,
	callID,TotalCharges;

	/**
	 * Blocks on network I/O for up to the transport timeout and returns one bean per row of
	 * NewDataSet, or whatever rows were built before a failure.
	 */
	public List<NewsBean> getData(String URL, String params, String methodName)
	{
		String drivermob = null;
		String drivername = null;
		List<NewsBean> arrayListParse = new ArrayList<NewsBean>();
		SoapObject soapRequest = new SoapObject(WEBSERVICE_NAMESPACE,
				methodName);

		// Example: "id=5&name=" gives id="5" and name=""; "a=b=c" sends only "b" for a, because
		// text after a second "=" is dropped. Values are not URL-decoded.
		String[] preProperties=params.split("&");
		if(preProperties.length>1)
		{
			for(int k=0;k<preProperties.length;k++)
			{
				String[] properties=preProperties[k].split("=");
				if(properties.length>1)
				{
					soapRequest.addProperty(properties[0],properties[1]);
				}
				else
				{
					soapRequest.addProperty(properties[0],"");
				}
			}
		}
		else
		{
			// With a single pair, a name without a value ("a" or "a=") is sent with an empty value.
			preProperties=params.split("=");
			soapRequest.addProperty(preProperties[0], preProperties.length > 1 ? preProperties[1] : "");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Makes ksoap2 serialize parameters the way .NET web services expect them.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);

		// Timeout is in milliseconds, so 120000 allows two minutes for connecting and reading.
		HttpTransportSE	hts=new HttpTransportSE(URL, 120000);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodName;

		try
		{
			hts.call(SOAP_ACTION, envelope);

			// If the result is not a SoapObject, the ClassCastException is caught by the catch-all
			// below and an empty list is returned.
			SoapObject response = (SoapObject) envelope.getResponse();
			System.out.println("result " + response);
			Log.e("Driver Assign Response : ", String.valueOf(response));

			// The second child of the result is read as the diffgram that holds NewDataSet; a
			// reply with a different layout throws here and yields an empty list.
			SoapObject diffgram = (SoapObject) response.getProperty(1);
			SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

			SoapObject table = (SoapObject) newDataSet.getProperty("Table");
			arrayListParse.clear();
			// Every child of NewDataSet is treated as a row; a child that is not a SoapObject
			// throws and ends the loop, keeping the rows already added.
			for (int i = 0; i < newDataSet.getPropertyCount(); i++)
			{
				boolean flag = false;
				// Each property below is read on its own. The fields are reset first, so a row that
				// lacks one gets no value from the previous row or call.
				BookingID = DropLatLong = PickUpLocation = PickUpDate = CarNumber = DropDate = DropLocation = Duration = Message
						= CreatedDate = CustomerName = BillAmount = callID = TotalCharges = drivername = drivermob = null;
				SoapObject RepInfo = (SoapObject) newDataSet.getProperty(i);
				try
				{
					BookingID = RepInfo.getPropertyAsString("JobNo");
					Log.e("JobNo : ", BookingID);
				}
				catch (Exception e)
				{
					flag = true;
				}
				// Fall back to SerialNo when JobNo is not available
				while (flag)
				{
					flag = false;
					// Runs at most once because flag is cleared first. If SerialNo also throws,
					// nothing here catches it, so parsing stops at the outer catch and only
					// earlier rows are returned.
					BookingID = RepInfo.getPropertyAsString("SerialNo");
					Log.e("JobNo : ", BookingID);
				}
				
				try
				{
					PickUpLocation = RepInfo.getPropertyAsString("PickupAddress");
					Log.e("PickUpLocation : ", PickUpLocation);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					// convertDate throws when the text does not parse, which leaves PickUpDate
					// null here and then empty after the defaults below.
					PickUpDate = convertDate(RepInfo.getPropertyAsString("PickupDateTime"));
					Log.e("PickUpDate : ", PickUpDate);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					CarNumber = RepInfo.getPropertyAsString("VehicleNo");
					Log.e("CarNumber : ", CarNumber);
				}
				catch (Exception e)
				{
				}
				try
				{
					BillAmount = RepInfo.getPropertyAsString("BillAmount");
					Log.e("BillAmount : ", BillAmount);
				}
				catch (Exception e)
				{
				}
				try
				{
					CreatedDate = RepInfo.getPropertyAsString("CreatedDate");
					Log.e("CreatedDate : ", CreatedDate);
				}
				catch (Exception e)
				{
				}
				
				
				try
				{
					CustomerName = RepInfo.getPropertyAsString("CustomerName");
					Log.e("CustomerName : ", CustomerName);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					drivername = RepInfo.getPropertyAsString("DRIVERNAME");
					Log.e("NewParser Driver Name : ", drivername);
				}
				catch (Exception e)
				{
				}
				try
				{
					drivermob = RepInfo.getPropertyAsString("DRIVERMOBILENO");
					Log.e("NewParser Driver Mobile : ", drivermob);
				}
				catch (Exception e)
				{
				}
				try
				{
					DropDate = RepInfo.getPropertyAsString("DropDate");
					Log.e("DropDate : ", DropDate);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					DropLatLong = RepInfo.getPropertyAsString("DropLatLong");
					Log.e("DropLatLong : ", DropLatLong);
				}
				catch (Exception e)
				{
				}
				
				
				try
				{
					DropLocation = RepInfo.getPropertyAsString("DestAddress");
					Log.e("DropLocation : ", DropLocation);
				}
				catch (Exception e)
				{
				}
				try
				{
					Duration = RepInfo.getPropertyAsString("Duration");
					Log.e("Duration : ", Duration);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					callID = RepInfo.getPropertyAsString("CallID");
					Log.e("callID : ", callID);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					Message = RepInfo.getPropertyAsString("TripStatus");
					Log.e("Message : ", Message);
				}
				catch (Exception e)
				{
				}
				try
				{
					TotalCharges = RepInfo.getPropertyAsString("totalCharges");
					Log.e("TotalCharges : ", TotalCharges);
				}
				catch (Exception e)
				{
				}
				// Absent or failed columns become empty strings, except drivermob and
				// TotalCharges, which are not in this list and can reach the bean as null.
				if (BookingID == null)
				{
					BookingID = "";
				}
				if (PickUpLocation == null)
				{
					PickUpLocation = "";
				}
				if (PickUpDate == null)
				{
					PickUpDate = "";
				}
				if (CarNumber == null)
				{
					CarNumber = "";
				}
				if (CreatedDate == null)
				{
					CreatedDate = "";
				}
				if (CustomerName == null)
				{
					CustomerName = "";
				}
				if (drivername == null)
				{
					drivername = "";
				}
				if (DropDate == null)
				{
					DropDate = "";
				}
				if (DropLatLong == null)
				{
					DropLatLong = "";
				}
				if (DropLocation == null)
				{
					DropLocation = "";
				}
				if (Duration == null)
				{
					Duration = "";
				}
				if (Message == null)
				{
					Message = "";
				}
				if (BillAmount == null)
				{
					BillAmount = "";
				}
				if (callID == null)
				{
					callID = "";
				}

				NewsBean objBean = new NewsBean();
				objBean.setBookingId(BookingID);
				objBean.setPickUpLocation(PickUpLocation);
				objBean.setPicUpDate(PickUpDate);
				objBean.setCarNo(CarNumber);
				objBean.setCallID(callID);
				objBean.setBillAmount(BillAmount);
				objBean.setCreatedDate(CreatedDate);
				objBean.setCustomerName(CustomerName);
				objBean.setDriverName(drivername);
				objBean.setDriverMob(drivermob);
				objBean.setDropDate(DropDate);
				objBean.setDropLatLong(DropLatLong);
				objBean.setDropLocation(DropLocation);
				objBean.setDuration(Duration);
				objBean.setMessage(Message);
				objBean.setTotalAmount(TotalCharges);
				arrayListParse.add(objBean);

			}
		}
		catch(SocketTimeoutException ex)
		{
			System.out.println("Socket Times Out :- ");
			Log.e("Socket Times Out :- ", "");
			
			// Only sets the shared flag to 1; nothing in this class clears it, so code reading it
			// must reset it itself.
			Constant.CONNECTION_TIMEOUT=1;
		}
		catch (IOException e)
		{
			// Other I/O failures are just logged; the list still holds the rows added before the
			// failure.
			Log.d("GPS", "" + e.getMessage());
		}
		catch (Exception e)
		{


		}
		// Publishes the same list object that is returned, so changes by the caller show through
		// the field too.
		this.arrayListParse = arrayListParse;
		return arrayListParse;
		
	}
	
	/**
	 * Performs the same request, row parsing, defaults and error handling as getData step for
	 * step, so any change to one must be repeated in the other to keep their results alike.
	 */
	public List<NewsBean> getBookingDetail(String URL, String params, String methodName)
	{
		String drivermob = null;
		String drivername = null;
		List<NewsBean> arrayListParse = new ArrayList<NewsBean>();
		SoapObject soapRequest = new SoapObject(WEBSERVICE_NAMESPACE,
				methodName);

		String[] preProperties=params.split("&");
		if(preProperties.length>1)
		{
			for(int k=0;k<preProperties.length;k++)
			{
				String[] properties=preProperties[k].split("=");
				if(properties.length>1)
				{
					soapRequest.addProperty(properties[0],properties[1]);
				}
				else
				{
					soapRequest.addProperty(properties[0],"");
				}
			}
		}
		else
		{
			preProperties=params.split("=");
			soapRequest.addProperty(preProperties[0], preProperties.length > 1 ? preProperties[1] : "");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);

		HttpTransportSE	hts=new HttpTransportSE(URL, 120000);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodName;

		try
		{
			hts.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			System.out.println("result " + response);
			Log.e("Driver Assign Response : ", String.valueOf(response));

			SoapObject diffgram = (SoapObject) response.getProperty(1);
			SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

			SoapObject table = (SoapObject) newDataSet.getProperty("Table");
			arrayListParse.clear();
			for (int i = 0; i < newDataSet.getPropertyCount(); i++)
			{
				boolean flag = false;
				// Same per-row reset as in getData, so a missing column never carries a value over
				// from the previous row.
				BookingID = DropLatLong = PickUpLocation = PickUpDate = CarNumber = DropDate = DropLocation = Duration = Message
						= CreatedDate = CustomerName = BillAmount = callID = TotalCharges = drivername = drivermob = null;
				SoapObject RepInfo = (SoapObject) newDataSet.getProperty(i);
				try
				{
					BookingID = RepInfo.getPropertyAsString("JobNo");
					Log.e("JobNo : ", BookingID);
				}
				catch (Exception e)
				{
					flag = true;
				}
				// Fall back to SerialNo when JobNo is not available
				while (flag)
				{
					flag = false;
					// As in getData, a failing SerialNo read ends the whole parse rather than just
					// this row.
					BookingID = RepInfo.getPropertyAsString("SerialNo");
					Log.e("JobNo : ", BookingID);
				}
				
				try
				{
					PickUpLocation = RepInfo.getPropertyAsString("PickupAddress");
					Log.e("PickUpLocation : ", PickUpLocation);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					// An unparseable date makes convertDate throw, so the field stays null here
					// and is defaulted to an empty string below.
					PickUpDate = convertDate(RepInfo.getPropertyAsString("PickupDateTime"));
					Log.e("PickUpDate : ", PickUpDate);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					CarNumber = RepInfo.getPropertyAsString("VehicleNo");
					Log.e("CarNumber : ", CarNumber);
				}
				catch (Exception e)
				{
				}
				try
				{
					BillAmount = RepInfo.getPropertyAsString("BillAmount");
					Log.e("BillAmount : ", BillAmount);
				}
				catch (Exception e)
				{
				}
				try
				{
					CreatedDate = RepInfo.getPropertyAsString("CreatedDate");
					Log.e("CreatedDate : ", CreatedDate);
				}
				catch (Exception e)
				{
				}
				
				
				try
				{
					CustomerName = RepInfo.getPropertyAsString("CustomerName");
					Log.e("CustomerName : ", CustomerName);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					drivername = RepInfo.getPropertyAsString("DRIVERNAME");
					Log.e("NewParser Driver Name : ", drivername);
				}
				catch (Exception e)
				{
				}
				try
				{
					drivermob = RepInfo.getPropertyAsString("DRIVERMOBILENO");
					Log.e("NewParser Driver Mobile : ", drivermob);
				}
				catch (Exception e)
				{
				}
				try
				{
					DropDate = RepInfo.getPropertyAsString("DropDate");
					Log.e("DropDate : ", DropDate);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					DropLatLong = RepInfo.getPropertyAsString("DropLatLong");
					Log.e("DropLatLong : ", DropLatLong);
				}
				catch (Exception e)
				{
				}
				
				
				try
				{
					DropLocation = RepInfo.getPropertyAsString("DestAddress");
					Log.e("DropLocation : ", DropLocation);
				}
				catch (Exception e)
				{
				}
				try
				{
					Duration = RepInfo.getPropertyAsString("Duration");
					Log.e("Duration : ", Duration);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					callID = RepInfo.getPropertyAsString("CallID");
					Log.e("callID : ", callID);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					Message = RepInfo.getPropertyAsString("TripStatus");
					Log.e("Message : ", Message);
				}
				catch (Exception e)
				{
				}
				try
				{
					TotalCharges = RepInfo.getPropertyAsString("totalCharges");
					Log.e("TotalCharges : ", TotalCharges);
				}
				catch (Exception e)
				{
				}
				// drivermob and TotalCharges are again left out of the empty-string defaults.
				if (BookingID == null)
				{
					BookingID = "";
				}
				if (PickUpLocation == null)
				{
					PickUpLocation = "";
				}
				if (PickUpDate == null)
				{
					PickUpDate = "";
				}
				if (CarNumber == null)
				{
					CarNumber = "";
				}
				if (CreatedDate == null)
				{
					CreatedDate = "";
				}
				if (CustomerName == null)
				{
					CustomerName = "";
				}
				if (drivername == null)
				{
					drivername = "";
				}
				if (DropDate == null)
				{
					DropDate = "";
				}
				if (DropLatLong == null)
				{
					DropLatLong = "";
				}
				if (DropLocation == null)
				{
					DropLocation = "";
				}
				if (Duration == null)
				{
					Duration = "";
				}
				if (Message == null)
				{
					Message = "";
				}
				if (BillAmount == null)
				{
					BillAmount = "";
				}
				if (callID == null)
				{
					callID = "";
				}

				NewsBean objBean = new NewsBean();
				objBean.setBookingId(BookingID);
				objBean.setPickUpLocation(PickUpLocation);
				objBean.setPicUpDate(PickUpDate);
				objBean.setCarNo(CarNumber);
				objBean.setCallID(callID);
				objBean.setBillAmount(BillAmount);
				objBean.setCreatedDate(CreatedDate);
				objBean.setCustomerName(CustomerName);
				objBean.setDriverName(drivername);
				objBean.setDriverMob(drivermob);
				objBean.setDropDate(DropDate);
				objBean.setDropLatLong(DropLatLong);
				objBean.setDropLocation(DropLocation);
				objBean.setDuration(Duration);
				objBean.setMessage(Message);
				objBean.setTotalAmount(TotalCharges);
				arrayListParse.add(objBean);

			}
		}
		catch(SocketTimeoutException ex)
		{
			System.out.println("Socket Times Out :- ");
			Log.e("Socket Times Out :- ", "");
			
			// Timeouts are reported to other code only through this flag; the returned list may be
			// empty or partial.
			Constant.CONNECTION_TIMEOUT=1;
		}
		catch (IOException e)
		{
			Log.d("GPS", "" + e.getMessage());
		}
		catch (Exception e)
		{


		}
		this.arrayListParse = arrayListParse;
		return arrayListParse;
		
	}
	
	/**
	 * Reformats text such as "yyyy-MM-dd'T'HH:mm:ss" followed by an RFC 822 offset like "+0530"
	 * into "yyyy, MMM dd hh:mm aa", in the device's default time zone and locale.
	 */
	String convertDate(String inputDate)
	{
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		DateFormat theDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date theDate = null;
		try
		{
			// On failure theDate stays null, and the format call below then throws a
			// NullPointerException, which callers treat as a missing date.
			theDate = theDateFormat.parse(inputDate);
		}
		catch (ParseException e)
		{
		}
		catch(Exception e)
		{
		}
		DateFormat theDateFormat1 = new SimpleDateFormat("yyyy, MMM dd hh:mm aa");
		// Example: a parsed time of 13:05 is printed as 01:05 followed by the locale's PM marker,
		// after the shift to the device's time zone.
		return theDateFormat1.format(theDate);
	}
	
	
	
	/**
	 * Returns the value of the first child node of the first descendant element named sTag; if
	 * there is no such element or it has no children, a NullPointerException is thrown.
	 */
	private String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	  }
	
	public List<NewsBean> getDataForPanic(String URL, String params, String methodName)
	{
		// Assigns the field at once, so after a failure the field and the return value both hold
		// the rows added so far.
		arrayListParse = new ArrayList<NewsBean>();
		SoapObject soapRequest = new SoapObject(WEBSERVICE_NAMESPACE,methodName);
		String[] preProperties=params.split("&");
		if(preProperties.length>1)
		{
			for(int k=0;k<preProperties.length;k++)
			{
				String[] properties=preProperties[k].split("=");
				if(properties.length>1)
				{
					soapRequest.addProperty(properties[0],properties[1]);
				}
				else
				{
					soapRequest.addProperty(properties[0],"");
				}
			}
		}
		else
		{
			preProperties=params.split("=");
			soapRequest.addProperty(preProperties[0], preProperties.length > 1 ? preProperties[1] : "");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);

		// No timeout is passed, so the transport's default applies instead of the two minutes used
		// by the other methods.
		HttpTransportSE	hts=new HttpTransportSE(URL);
		String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodName;
		try
		{
			hts.call(SOAP_ACTION, envelope);
			SoapObject response = (SoapObject) envelope.getResponse(); 
			SoapObject diffgram = (SoapObject) response.getProperty(1);
			SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
			SoapObject table = (SoapObject) newDataSet.getProperty("Table");
			arrayListParse.clear();
			// Unlike getData, each row has its own try, so a failing row is skipped and the loop
			// continues with the next.
			for (int i = 0; i < newDataSet.getPropertyCount(); i++)
			{
				SoapObject RepInfo = (SoapObject) newDataSet.getProperty(i);
				try
				{
					CarNumber = RepInfo.getPropertyAsString("VehicleNo");
					// When VehicleNo is present but empty as a value, the reads below are skipped
					// and the bean reuses DriverName, DriverMob, Message, PickUpDate and BookingID
					// from an earlier row or call.
					if (CarNumber != null)
					{
						DriverName = RepInfo.getPropertyAsString("DRIVERNAME");
						DriverMob = RepInfo.getPropertyAsString("DRIVERMOBILENO");
						Message = RepInfo.getPropertyAsString("TripStatus");
						// Any throw among these reads, including an unparseable date, skips the
						// whole row rather than leaving one field blank.
						PickUpDate = convertDate(RepInfo.getPropertyAsString("PickupDateTime"));
						
						try
						{
							BookingID = RepInfo.getPropertyAsString("JobNo");
						}
						catch(Exception ex)
						{
							// If SerialNo is also missing, this throw reaches the row catch and
							// the row is dropped.
							BookingID = RepInfo.getPropertyAsString("SerialNo");
						}
					}

					// Only six values are set here; the other bean fields are left as NewsBean
					// initializes them.
					NewsBean objBean = new NewsBean();
					objBean.setBookingId(BookingID);
					objBean.setPicUpDate(PickUpDate);
					objBean.setCarNo(CarNumber);
					objBean.setDriverName(DriverName);
					objBean.setDriverMob(DriverMob);
					objBean.setMessage(Message);
					
					arrayListParse.add(objBean);
				}
				catch (Exception e)
				{

				}
			}
		}
		catch(SocketTimeoutException ex)
		{
		}
		catch (IOException ex)
		{
			// A socket timeout is swallowed above without setting Constant.CONNECTION_TIMEOUT; I/O
			// and other errors are logged, with a fixed text when the exception has no message.
			Log.e("sdcard-err2:", ex.getMessage()==null?"IOException":ex.getMessage());
		}
		catch (Exception ex)
		{
			Log.e("sdcard-err2:", ex.getMessage()==null?"Exception":ex.getMessage());
		}
		// Returns the field's list, which is empty when the call or the reply layout failed before
		// any row was added.
		return arrayListParse;
	}
	
	
}
