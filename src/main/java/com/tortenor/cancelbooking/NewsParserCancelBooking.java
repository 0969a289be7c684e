/*
 * Sends a SOAP request to a .NET service and turns the returned dataset rows into DataBean
 * objects. getData splits a "key=value&key=value" string into request properties and posts the
 * envelope with a two-minute timeout. It then walks the NewDataSet element, reading each row's
 * columns into scratch fields before copying them into a new bean. Missing columns become empty
 * strings, and every failure is caught, so the caller always gets a list, possibly empty. A socket
 * timeout also sets Constant.CANCEL_TIMEDOUT to 1.
 */
package com.tortenor.cancelbooking;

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
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsParserCancelBooking {

    /**
     * Scratch fields reused for each row; the loop resets them to null first so one row's values
     * cannot carry into the next.
     */
    private String BookingID, PickUpLocation, CallID, CancelledBy;
    private List<DataBean> arrayListParse;
    private String BillAmount, CreatedDate, CustomerName, DriverName, DropDate, TripStatus;
    private String DropLatLong, DropLocation, Duration, CarNumber, PickUpDate, DriverMob, CallerNo;
    private String BranchName;
    private String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
    private String SOAP_ACTION1 = "http://tempuri.org/ICabService/";

    public List<DataBean> getData(String url, String parameter, String methodname) {
        // A new list on every call, so a list returned earlier is not changed by a later call.
        arrayListParse = new ArrayList<DataBean>();
        SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
        // "CallerNo=9876543210&BranchID=4" gives two properties; an entry with nothing after '=',
        // such as "BranchID=", becomes an empty string.
        String[] preProperties = parameter.split("&");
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
            // With a single pair there is no '&', so the whole string is split on '='; the pair
            // needs a value after '=' here because index 1 is read directly.
            preProperties = parameter.split("=");
            request.addProperty(preProperties[0], preProperties[1]);
        }
        // SOAP 1.1 envelope for the .NET web service

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        // The timeout is in milliseconds: 120 * 1000 = 120000, two minutes; running out shows up
        // as the SocketTimeoutException caught below.
        HttpTransportSE hts = new HttpTransportSE(url, 120 * 1000);

        SoapObject result = null;
        String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;
        try {
            hts.call(SOAP_ACTION, soapEnvelope);
            // result is converted to SoapObject
            result = (SoapObject) soapEnvelope.getResponse();

            System.out.println("result " + result);

            // Property 0 of the response is skipped, and property 1 is expected to hold the
            // NewDataSet element.
            result = (SoapObject) result.getProperty(1);

            SoapObject NewDataSet = (SoapObject) result.getProperty("NewDataSet");
            SoapObject Table = (SoapObject) NewDataSet.getProperty("Table");
            arrayListParse.clear();
            // Every child of NewDataSet is treated as a row, so three children build three beans;
            // a child that is not a SoapObject ends the loop through the outer catch, keeping the
            // rows added so far.
            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                BookingID = PickUpLocation = PickUpDate = CallerNo = TripStatus = BranchName = CallID = CancelledBy = null;
                try {
                    // JobNo is preferred and SerialNo is read only when it is absent; if both are
                    // missing, that second exception goes to the outer catch and ends the loop.
                    BookingID = RepInfo.getPropertyAsString("JobNo");
                } catch (Exception e) {
                    BookingID = RepInfo.getPropertyAsString("SerialNo");
                }
                try {
                    PickUpLocation = RepInfo.getPropertyAsString("PickupAddress");
                } catch (Exception e) {
                    //Exception
                }

                try {
                    // The raw timestamp is rewritten for display; if parsing or formatting fails,
                    // PickUpDate stays null and becomes an empty string below.
                    PickUpDate = convertDate(RepInfo.getPropertyAsString("PickupDateTime"));
                } catch (Exception e) {
                    //Exception
                }

                try {
                    CallerNo = RepInfo.getPropertyAsString("CallerNo");
                } catch (Exception e) {
                    //Exception
                }

                try {
                    TripStatus = RepInfo.getPropertyAsString("TripStatus");
                } catch (Exception e) {
                    //Exception
                }

                try {
                    BranchName = RepInfo.getPropertyAsString("BranchName");
                } catch (Exception e) {
                    //Exception
                }

                try {
                    CallID = RepInfo.getPropertyAsString("CallID");
                } catch (Exception e) {
                    //Exception
                }

                try {
                    CancelledBy = RepInfo.getPropertyAsString("CancelledBy");
                } catch (Exception e) {
                    //Exception
                }

                // Nulls become empty strings so every bean field set below is non-null.
                if (BookingID == null) {
                    BookingID = "";
                }
                if (PickUpLocation == null) {
                    PickUpLocation = "";
                }
                if (PickUpDate == null) {
                    PickUpDate = "";
                }
                if (CallerNo == null) {
                    CallerNo = "";
                }

                if (TripStatus == null) {
                    TripStatus = "";
                }
                if (BranchName == null) {
                    BranchName = "";
                }

                if (CallID == null) {
                    CallID = "";
                }

                if (CancelledBy == null) {
                    CancelledBy = "";
                }

                if (BillAmount == null) {
                    BillAmount = "";
                }

                DataBean objBean = new DataBean();
                objBean.setBookingId(BookingID);
                objBean.setPickUpLocation(PickUpLocation);
                objBean.setPicUpDate(PickUpDate);
                objBean.setCallerMob(CallerNo);
                objBean.setCallID(CallID);
                objBean.setBranchName(BranchName);
                objBean.setCancelledBy(CancelledBy);
                // TripStatus is stored through setMessage, since DataBean has no separate status
                // field.
                objBean.setMessage(TripStatus);

                arrayListParse.add(objBean);


            }
        } catch (SocketTimeoutException e) {
            // Only a timeout sets this shared flag; other I/O errors are logged and anything else
            // is dropped, and each case returns the rows parsed so far.
            Constant.CANCEL_TIMEDOUT = 1;
        } catch (IOException e) {
            Log.d("GPS", "" + e.getMessage());
        } catch (Exception e) {
        }
        return arrayListParse;
    }

    /**
     * Reads timestamps with a numeric offset such as +0000 and rewrites them as year, short month
     * name, day and 12-hour time in GMT+5:30, so a time part of 13:00:00+0000 prints as 6:30 PM.
     * An unparsable input leaves date null, and format then throws, which the caller catches.
     */
    String convertDate(String inputDate) {
        DateFormat theDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ");

        Date date = null;
        try {
            date = theDateFormat.parse(inputDate);
        } catch (ParseException e) {
            //Exception
        } catch (Exception e) {
            //Exception
        }
        DateFormat theDateFormat1 = new SimpleDateFormat(
                "yyyy, MMM dd h:mm a");
        // The output zone is fixed rather than taken from the device, so the same booking shows
        // the same time on every phone.
        theDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return theDateFormat1.format(date);
    }

    /**
     * Returns the text of the first child of the first sTag element under eElement; it throws if
     * that tag is absent or has no children.
     */
    private String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
                .getChildNodes();
        Node nValue = (Node) nlList.item(0);

        return nValue.getNodeValue();
    }

}
