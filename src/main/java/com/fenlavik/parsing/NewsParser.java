/*
 * Calls a SOAP web service and turns its reply into a list of Constant beans. getData builds the
 * request from an "&"-separated name=value string, posts it, and passes the reply to Showresult.
 * Showresult picks a branch by method name and walks the diffgram, NewDataSet and row tables in
 * the reply. Each branch fills beans, and some also write public static fields here or static
 * lists on Constant that other screens read. The list is reset at the start of each getData call,
 * so one parser instance should run one call at a time.
 */
package com.fenlavik.parsing;

import android.content.Context;
import android.util.Log;

import com.fenlavik.activity.LoginSecond;
import com.fenlavik.activity.SignUp;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the per-call result list and context as instance state, while the login, pricing and
 * booking fields below are static and shared by every instance.
 */
public class NewsParser {
    /**
     * Used both as the SOAP namespace of each request and as the prefix of the SOAPAction header,
     * so all methods must live under this namespace.
     */
    String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
    Constant con = new Constant();
    ArrayList<String> copyOfStringList = new ArrayList<String>();
    /**
     * These static values persist across parser instances and calls; a branch that sets them
     * overwrites whatever an earlier call or the sign-up copy in Showresult left there.
     */
    public static String Phone1, EmailID, ClientCoIndivID, GuestName, ServiceAmountTotal,
            VatAmount, GrossAmount, resulttoadd, SubLocationCost, Resultstatic, lastLoginDate, Column1static, serviceAmount, totalserviceamount;
    public static long ServiceAmountTotallng, SubLocationCostlng;
    /**
     * Recreated at the start of each getData call and filled by Showresult, so it holds only the
     * rows of the latest reply.
     */
    private List<Constant> arrayListParse;
    private Context mContext;
    int f = 1, k = 0;
    String DriverName;
    String CarNumber;
    String Message;
    String status;
    String BookingID;
    String PickUpLocation, DropLocation, PickUpDate, DropDate, Duration,
            DropLatLong, CreatedDate, CustomerName, BillAmount;

    /**
     * Returns the beans parsed from the reply, or an empty or partly filled list when the network
     * call or parsing throws, because both are caught and only logged. A null parameter throws
     * from split before the try block, so it reaches the caller. An unknown methodname also gives
     * an empty list, since no branch in Showresult matches it.
     */
    public List<Constant> getData(String url, String parameter, String methodname, Context ctx) {

        mContext = ctx;
        // Cleared first so that a login reply without LastLoginDate, or a failed call, leaves an
        // empty string here instead of the previous login's value.
        lastLoginDate = "";
        arrayListParse = new ArrayList<Constant>();
        System.out.println("parameter " + parameter);

        // The SOAP operation name is methodname itself, so it must match both the server operation
        // and one of the names tested in Showresult.
        SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodname);
        // An empty parameter gives [""] here, takes the single-pair branch, and is sent as one
        // property with an empty name and an empty value.
        String[] preProperties = parameter.split("&");
        System.out.println("count " + preProperties.length);
        // Values come URL-encoded, so an "&" or "=" typed into them stays part of the value.
        // With two or more pairs, "a=1&b=2" adds a="1" and b="2". A pair such as "a=" splits to
        // just ["a"], because String.split drops trailing empty strings, so it is sent as an empty
        // value.
        if (preProperties.length > 1) {
            for (int k = 0; k < preProperties.length; k++) {
                String[] properties = preProperties[k].split("=");
                if (properties.length > 1) {
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // turns "+" into a space, so "New+York" is sent as "New York".
                    request.addProperty(properties[0], URLDecoder.decode(properties[1]));
                } else {
                    request.addProperty(properties[0], "");
                }
            }
        } else {
            // A single pair such as "a=1" is split on "=" directly; with no value after "=" an
            // empty value is sent.
            preProperties = parameter.split("=");
            request.addProperty(preProperties[0], preProperties.length > 1 ? URLDecoder.decode(preProperties[1]) : "");
        }

        // SOAP 1.1 envelope with the dotNet flag set, which tells ksoap2 to serialize the request
        // in the form a .NET service expects.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE hts = new HttpTransportSE(url);
        // The SOAPAction header is the namespace followed by the operation name, which is how .NET
        // services route the call.
        String SOAP_ACTION = WEBSERVICE_NAMESPACE + methodname;

        try {
            hts.call(SOAP_ACTION, soapEnvelope);
            // A reply whose body is not a SoapObject fails this cast and is handled by the generic
            // catch below, so the caller gets an empty list.
            SoapObject result = (SoapObject) soapEnvelope.getResponse();
            System.out.println("result " + result.toString());
            // Showresult adds to the arrayListParse field directly, so its return value is not
            // needed here.
            Showresult(methodname, result);
        } catch (IOException e) {
            // Network and transport failures end up here. Whatever Showresult had added before the
            // failure stays in the returned list.
            Log.i("Login IO exception :", e.toString());
        } catch (Exception e) {
            Log.i("News Paser", e.getMessage() + lastLoginDate);
        }
        return arrayListParse;
    }

    /**
     * Dispatches on methodname, mostly case-sensitively. SaveServiceDetails_Mobile,
     * GetSubLocationName, FenlaVik_UpdatePayment and GetAdditionalService are matched ignoring
     * case. Each branch expects result to hold a diffgram property and casts each level to
     * SoapObject. A reply without those levels throws, and getData catches it.
     */
    private List<Constant> Showresult(String methodname, SoapObject result) {
        System.out.println("methodname " + methodname);
        /************ TO ADD THE CURRENT ENTERED ADDRESS OF LOGIN/SIGN UP PAGE ********************/
        if (LoginSecond.loginflag == 0 && SignUp.signupflag == 1) {
            Phone1 = SignUp.phonenostatic;
            EmailID = SignUp.emailidstatic;
            ClientCoIndivID = SignUp.ClientCoIndivIDstatic;
            GuestName = SignUp.fnamestatic;

        }

        /******************** VERIFY MOBILE LOGIN ******************************************************/
        if (methodname.equals("verifyMobileLogin")) {
            System.out.println("verifyLogin calls ");
                Constant objBean = new Constant();
                // A single-row reply: the first table named "Table" under diffgram and NewDataSet
                // is read as the user's record.
                SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
                SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
                // These four are read outside the try, so a reply missing any of them throws
                // straight out to getData's catch and no bean is added.
                Phone1 = RepInfo.getPropertyAsString("Phone1");
                EmailID = RepInfo.getPropertyAsString("EmailID");
                ClientCoIndivID = RepInfo.getPropertyAsString("ClientCoIndivID");
                GuestName = RepInfo.getPropertyAsString("GuestName");

            try {

               // If reading LastLoginDate throws, the catch below builds the same bean and list
               // entry, with lastLoginDate left at the empty string set in getData.
               lastLoginDate= RepInfo.getPropertyAsString("LastLoginDate");
                System.out.println("Phone1: " + Phone1 + "\n EmailID: " + EmailID + "\n ClientCoIndivID: " + ClientCoIndivID + "\n GuestName: " + GuestName);

                // The phone number is stored in the booking-id slot of the bean.
                objBean.setBookingId(Phone1);
                // Joins name, phone, email and client id with newlines, e.g. "Ann\n555\na@x\n42",
                // and adds the text to the shared Constant.address collection.
                resulttoadd = GuestName + "\n" + Phone1 + "\n" + EmailID + "\n" + ClientCoIndivID;

                Constant.address.add(resulttoadd);
                objBean.setLastLoginDate(lastLoginDate);
                objBean.setClientCoIndivID(ClientCoIndivID);

                arrayListParse.add(objBean);
            }catch (Exception e)
            {
                // Same result as the try block except that LastLoginDate is missing, so callers
                // can still read the client id and contact block.
                System.out.println("Phone1: " + Phone1 + "\n EmailID: " + EmailID + "\n ClientCoIndivID: " + ClientCoIndivID + "\n GuestName: " + GuestName);

                objBean.setBookingId(Phone1);
                resulttoadd = GuestName + "\n" + Phone1 + "\n" + EmailID + "\n" + ClientCoIndivID;

                Constant.address.add(resulttoadd);
                objBean.setClientCoIndivID(ClientCoIndivID);
                objBean.setLastLoginDate(lastLoginDate);

                arrayListParse.add(objBean);
            }
        }

                /******************** GetLastBookingSummary ******************************************************/
        else if (methodname.equals("GetLastBookingSummary")) {
            System.out.println("FillCity calls ");
            int counter = 0;
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

            for (int i = 0; i < NewDataSet.getPropertyCount(); i++)
            {
                Constant objBean = new Constant();

                // Children are taken by index, not by name, so every child of NewDataSet must be a
                // row SoapObject; anything else fails the cast.
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                String BookingId = RepInfo.getPropertyAsString("BookingID").toString();
                String PickUpDate = RepInfo.getPropertyAsString("PickUpDate");
                String PickUpTime = RepInfo.getPropertyAsString("PickUpTime");
                String DropOffDate = RepInfo.getPropertyAsString("DropOffDate");
                String DropOffTime = RepInfo.getPropertyAsString("DropOffTime");
                objBean.setBookingId(BookingId);
                objBean.setPicUpDate(PickUpDate);
                objBean.setPicUpTime(PickUpTime);
                objBean.setDropDate(DropOffDate);
                objBean.setDropTime(DropOffTime);
                counter++;
                arrayListParse.add(objBean);
            }
        }

                /******************** GetBookingDetails ******************************************************/
        else if (methodname.equals("GetBookingDetails")) {
            System.out.println("GetBookingDetails calls ");

            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            String BookingId = RepInfo.getPropertyAsString("BookingID").toString();
            String PickUpDate = RepInfo.getPropertyAsString("PickUpDate");
            String PickUpTime = RepInfo.getPropertyAsString("PickUpTime");
            String DropOffDate = RepInfo.getPropertyAsString("DropOffDate");
            String DropOffTime = RepInfo.getPropertyAsString("DropOffTime");
            String CityName = RepInfo.getPropertyAsString("CityName");
            String SubLocationName = RepInfo.getPropertyAsString("SubLocationName");
            String CarModelName = RepInfo.getPropertyAsString("CarModelName");
            // This local GuestName hides the static field of the same name, so the static guest
            // name is left unchanged by this branch.
            String GuestName = RepInfo.getPropertyAsString("GuestName");
            String PickUpAdd = RepInfo.getPropertyAsString("PickUpAdd");
            String IndicatedPrice = RepInfo.getPropertyAsString("IndicatedPrice");

            objBean.setBookingId(BookingId);
            objBean.setPicUpDate(PickUpDate);
            objBean.setPicUpTime(PickUpTime);
            objBean.setDropDate(DropOffDate);
            objBean.setDropTime(DropOffTime);
            objBean.setCityName(CityName);
            objBean.setSublocationName(SubLocationName);
            objBean.setGuestName(GuestName);
            objBean.setCarCatName(CarModelName);
            objBean.setPickUpLocation(PickUpAdd);
            objBean.setIndicatedPrice(IndicatedPrice);

            arrayListParse.add(objBean);
        }
                /******************** RegistrationWebSite_Mobile ******************************************************/

        else if (methodname.equals("RegistrationWebSite_Mobile")) {
            System.out.println("verifyLogin calls");
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            // Only UserType and ClientCoIndivID are taken from the registration reply; the static
            // contact fields printed below are not updated here.
            String userStatus = RepInfo.getPropertyAsString("UserType");
            String registrationNumber = RepInfo.getPropertyAsString("ClientCoIndivID");
            System.out
                    .println("Phone1: " + Phone1 + "\n EmailID: " + EmailID + "\n ClientCoIndivID: "
                            + ClientCoIndivID + "\n GuestName: " + GuestName);

            objBean.setUserStatus(userStatus);
            objBean.setRegistrationnumber(registrationNumber);

            arrayListParse.add(objBean);
        }
                /******************** RetrievePassword ******************************************************/

        else if (methodname.equals("RetrievePassword")) {

            System.out.println("RetrievePassword");
            // Only EmailID is copied into the bean. The local variable hides the static EmailID,
            // so the static value is left unchanged.
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            String EmailID = RepInfo.getPropertyAsString("EmailID");
            RepInfo.getPropertyAsString("pass");
            objBean.setEmailID(EmailID);
            arrayListParse.add(objBean);
        }
                /******************** FenlaVik_cancelBooking Booking ******************************************************/

        else if (methodname.equals("FenlaVik_cancelBooking")) {
            System.out.println("Cancel Booking");
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            String bookingStatus = RepInfo.getPropertyAsString("Status");
            System.out.println("Status: " + bookingStatus);
            objBean.setStatus(bookingStatus);

            arrayListParse.add(objBean);
        }
                /******************** FillCity ******************************************************/
        else if (methodname.equals("FillCity")) {
            System.out.println("FillCity calls ");
            int counter = 0;
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                Constant objBean = new Constant();
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                String CityID = RepInfo.getPropertyAsString("CityID").toString();
                String CityNameid = RepInfo.getPropertyAsString("CityName");
                objBean.setCityId(CityID);
                objBean.setCityNameId(CityNameid);
                counter++;
                arrayListParse.add(objBean);
            }
        }
                /******************** FenlaVik_GetCab_Location ******************************************************/
        else if (methodname.equals("FenlaVik_GetCab_Location")) {
            System.out.println("verifyLogin calls ");
            int counter = 0;
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                Constant objBean = new Constant();
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                String pkgid = RepInfo.getPropertyAsString("pkgid").toString();
                String CarCatID = RepInfo.getPropertyAsString("CarCatID");
                String CarCatName = RepInfo.getPropertyAsString("CarCatName");
                String model = RepInfo.getPropertyAsString("model");
                String CityName = RepInfo.getPropertyAsString("CityName");
                String PkgRate = RepInfo.getPropertyAsString("PkgRate");
                String IsAvailable = RepInfo.getPropertyAsString("IsAvailable");
                String DepositeAmt = RepInfo.getPropertyAsString("DepositeAmt");
                String Detail = RepInfo.getPropertyAsString("Detail");
                String SeatingCapacity = RepInfo.getPropertyAsString("SeatingCapacity");
                String BasicAmt = RepInfo.getPropertyAsString("BasicAmt");
                String IndicatedPrice = RepInfo.getPropertyAsString("IndicatedPrice");
                String ACYN = RepInfo.getPropertyAsString("ACYN");
                String Total_suitcases = RepInfo.getPropertyAsString("Total_suitcases");
                String Auto_Manual = RepInfo.getPropertyAsString("Auto_Manual");
                String FuelAvg = RepInfo.getPropertyAsString("FuelAvg");
                String ModelID = RepInfo.getPropertyAsString("ModelID");
                String VatRate = RepInfo.getPropertyAsString("VatRate");
                String CarImageMobile = RepInfo.getPropertyAsString("CarImageMobile");

                // Compared as text ignoring case, so only the exact value "1" counts as available;
                // "true" or "01" would drop the row.
                if (IsAvailable.equalsIgnoreCase("1")) {
                    objBean.setPkgid(pkgid);
                    objBean.setCarCatID(CarCatID);
                    objBean.setCarCatName(CarCatName);
                    objBean.setModel(model);
                    objBean.setCityName(CityName);
                    objBean.setPkgRate(PkgRate);
                    objBean.setIsAvailable(IsAvailable);
                    objBean.setDepositeAmt(DepositeAmt);
                    objBean.setDetailWhereCabAvailable(Detail);
                    objBean.setSeatingCapacity(SeatingCapacity);
                    objBean.setBasicAmt(BasicAmt);
                    objBean.setIndicatedPrice(IndicatedPrice);
                    objBean.setACYN(ACYN);
                    objBean.setTotal_suitcases(Total_suitcases);
                    objBean.setAuto_Manual(Auto_Manual);
                    objBean.setFuelAvg(FuelAvg);
                    objBean.setModelID(ModelID);
                    objBean.setVatRate(VatRate);
                    objBean.setCarImageMobile(CarImageMobile);
                    counter++;
                    arrayListParse.add(objBean);
                }
            }
        }
                /******************** GetAdditionalAmount_Mobile ******************************************************/
        else if (methodname.equals("GetAdditionalAmount_Mobile")) {
            System.out.println("verifyLogin calls ");
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table1");
            serviceAmount = RepInfo.getPropertyAsString("serviceAmount");
            ServiceAmountTotal = RepInfo.getPropertyAsString("ServiceAmountTotal");
            SubLocationCost = RepInfo.getPropertyAsString("SubLocationCost");
            VatAmount = RepInfo.getPropertyAsString("VatAmount");
            GrossAmount = RepInfo.getPropertyAsString("GrossAmount");

            System.out
                    .println("serviceAmount: " + serviceAmount + "\n ServiceAmountTotal: " + ServiceAmountTotal + "\n SubLocationCost: " + SubLocationCost
                            + "\n VatAmount: " + VatAmount + "\n GrossAmount: " + GrossAmount);
            objBean.setServiceAmountTotal(ServiceAmountTotal);
            objBean.setVatAmount(VatAmount);
            objBean.setGrossAmount(GrossAmount);
            objBean.setSubLocationCost(SubLocationCost);
            // totalserviceamount mirrors ServiceAmountTotal from this reply, so both keep the
            // latest pricing call's value until the next one.
            totalserviceamount = ServiceAmountTotal;

            arrayListParse.add(objBean);
        }
                /******************** FenlaVik_AdditionalService ******************************************************/

        else if (methodname.equals("FenlaVik_AdditionalService")) {
            System.out.println("verifyLoginFenlaVik_AdditionalService ");
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                Constant objBean = new Constant();
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                String desc = RepInfo.getPropertyAsString("Description");
                String amt = RepInfo.getPropertyAsString("Amount");

                objBean.setServiceDescription(desc);
                objBean.setAdditionalServiceAmount(amt);
                arrayListParse.add(objBean);
            }
        }
                /******************** FenlaVik_CreateBooking_New ******************************************************/

        else if (methodname.equals("FenlaVik_CreateBooking_New")) {
            System.out.println("verifyLogin calls ");
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            Column1static = RepInfo.getPropertyAsString("Column1");
            System.out.println("Column1: " + Column1static);
            objBean.setBookingIdInSystem(Column1static);
            arrayListParse.add(objBean);
        } else if (methodname.equalsIgnoreCase("SaveServiceDetails_Mobile")) {
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            Resultstatic = RepInfo.getPropertyAsString("Result");
            System.out.println("Column1: " + Resultstatic);
            objBean.setResult(Resultstatic);
            arrayListParse.add(objBean);
        }

        /******************** GetSubLocationName ******************************************************/
        else if (methodname.equalsIgnoreCase("GetSubLocationName")) {
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            Constant objBean1 = new Constant();
            // The clear calls come before the loop so the lists hold only this reply's rows.
            // Without them the parallel indexes would mix old and new rows.
            Constant.SubLocationNamelist.clear();
            Constant.SubLocationIDlist.clear();
            Constant.listOfStringlat.clear();
            Constant.listOfStringlong.clear();
            Constant.SubLocationAddress.clear();
            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                objBean1 = new Constant();

                String SubLocationName = RepInfo.getPropertyAsString("SubLocationName").toString();
                String SubLocationID = RepInfo.getPropertyAsString("SubLocationID");
                String SubLocationAddress = RepInfo.getPropertyAsString("SubLocationAddress");
                String lat = RepInfo.getPropertyAsString("Lat");
                String lng = RepInfo.getPropertyAsString("Lon");
                objBean1.setSubLocationNames(SubLocationName);
                objBean1.setSubLocationIDs(SubLocationID);

                Constant.SubLocationNamelist.add(SubLocationName);
                Constant.SubLocationIDlist.add(SubLocationID);
                Constant.listOfStringlat.add(lat);
                Constant.listOfStringlong.add(lng);
                Constant.SubLocationAddress.add(SubLocationAddress);

                // A new objBean1 is made for each row, so the list holds one entry per row.
                arrayListParse.add(objBean1);
            }
        }
        /******************** Update Payment ******************************************************/
        else if (methodname.equalsIgnoreCase("FenlaVik_UpdatePayment")) {
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Table");
            Resultstatic = RepInfo.getPropertyAsString("Result");
            System.out.println("Column1: " + Resultstatic);
            objBean.setResult(Resultstatic);
            arrayListParse.add(objBean);
        } else if (methodname.equals("FenlaVik_UpdatePayment_Mobile")) {
            System.out.println("verifyLogin calls ");
            Constant objBean = new Constant();
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            // This reply uses different table names: the status row sits under DataSet and Data
            // instead of NewDataSet and Table.
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("DataSet");
            SoapObject RepInfo = (SoapObject) NewDataSet.getProperty("Data");
            status = RepInfo.getPropertyAsString("status");
            objBean.setStatus(status);
            arrayListParse.add(objBean);
        }else if (methodname.equalsIgnoreCase("GetAdditionalService")) {
            SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
            SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
            Constant objBean1 = new Constant();
            Constant.SubLocationNamelist.clear();
            Constant.SubLocationIDlist.clear();
            Constant.listOfStringlat.clear();
            Constant.listOfStringlong.clear();
            Constant.SubLocationAddress.clear();
            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                SoapObject RepInfo = (SoapObject) NewDataSet.getProperty(i);
                objBean1 = new Constant();

                String SubLocationName = RepInfo.getPropertyAsString("SubLocationName").toString();
                String SubLocationID = RepInfo.getPropertyAsString("SubLocationID");
                String SubLocationAddress = RepInfo.getPropertyAsString("SubLocationAddress");
                // Coordinates are read from lowercase lat and lon columns here, unlike the
                // capitalized Lat and Lon in the GetSubLocationName branch.
                String lat = RepInfo.getPropertyAsString("lat");
                String lng = RepInfo.getPropertyAsString("lon");
                objBean1.setSubLocationNames(SubLocationName);
                objBean1.setSubLocationIDs(SubLocationID);

                Constant.SubLocationNamelist.add(SubLocationName);
                Constant.SubLocationIDlist.add(SubLocationID);
                Constant.listOfStringlat.add(lat);
                Constant.listOfStringlong.add(lng);
                Constant.SubLocationAddress.add(SubLocationAddress);

                arrayListParse.add(objBean1);
            }
        }

        // Returns the same list object that getData returns, holding every bean added above.
        return arrayListParse;

    }

    /**
     * Returns the text of the first element named sTag under eElement. Because item(0) is used at
     * both levels, later matches and later child nodes are ignored.
     */
    private String getTagValue(String sTag, Element eElement) {
        // If no element has the tag, item(0) is null and this line throws NullPointerException; an
        // element with no children makes the next line return from a null node in the same way.
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = (Node) nlList.item(0);
        return nValue.getNodeValue();
    }
}
