/*
 * Holds process-wide settings and shared values as public static fields, plus per-instance fields
 * for one service call and one booking. The static fields are mostly mutable and shared by every
 * caller, so a value written on one screen is seen by all the others until it is rewritten.
 * Instance fields start as null and are reached through getter and setter pairs. createAddress
 * rebuilds the static address list from the address list of the Constant class in the parsing
 * package.
 */
package com.tortenor.constant.util;

import java.util.ArrayList;
import java.util.List;

public class Constant {

	/**
	 * Each flag's value equals its field name, so it works as a fixed lookup key.
	 */
	public static final String LAST_LOC_LAT_FLAG = "LAST_LOC_LAT_FLAG";
	public static final String LAST_LOC_LONG_FLAG = "LAST_LOC_LONG_FLAG";

	public static String ADDRESS;
	public static String BRANCH_ID;

	/**
	 * NAMESPACE and SOAP_ACTION1 hold the same value, which extends WEBSERVICE_NAMESPACE with the
	 * service interface name.
	 */
	public static String NAMESPACE = "http://tempuri.org/ICabService/";
	public static String WEBSERVICE_NAMESPACE = "http://tempuri.org/";

	public static String SOAP_ACTION1="http://tempuri.org/ICabService/";

	public static String temp_url = "http://tms.cabservice.example:8097/";
	public static String temp_url1 = "http://tms.cabservice.example:8097/service.asmx?wsdl";
	public static String temp_url_login ="http://203.0.113.10/FenlaVik_Service/Service.asmx";
	public static String temp_url_payment ="http://203.0.113.20/COR_SVN/CabService.svc";

	public static String OTPTYPE = "15";
	/**
	 * Shared static lists created once at class load; nothing in this class replaces them.
	 */
	public static List<String> listOfStringlat = new ArrayList<String>();
	public static List<String> listOfStringlong = new ArrayList<String>();

	public static String tempusername = "0000000000";
	public static String temppassword = "YOUR_PASSWORD";
	public static String clientid = "YOUR_CLIENT_ID";
	public static String flurryKey="YOUR_FLURRY_KEY";

	public static int CANCEL_TIMEDOUT = 0;
	public static String paxname = "xyz";
	public static String PaxContact = "1234567891";
	public static String EmailID = "user@mail.example";
	public static String PickupDateTime = "2013-10-25";
	public static String DropLatitude = "44.76";
	public static String DropLongitude = "23.5";
	public static String NearestCabID = "";
	public static int CONNECTION_TIMEOUT=0;

	public static int MYWALLET= 0;
	/**
	 * These values differ, 0 and 1, so they can tell two cases apart; neither is final.
	 */
	public static int FROM_MAIN=0;
	public static int FROM_OTHER=1;

	/**
	 * Unlike the other instance fields, bookingId is public, so it can be read or set directly as
	 * well as through its accessors.
	 */
	public String bookingId;

	private String cabNumber;

	private String driverContact;

	private String driverName;

	public static String admin_mail="admin@mail.example";

	private  String carid;
	private String useremail;
	private String usercontact;
	private String username;

	public static String NEAREST_CABTIME;
	public static String MOBILE;
	private String resultBooking;
	public static ArrayList<String> address=new ArrayList<String>();
	public static ArrayList<String> Bookingdetail=new ArrayList<String>();

	/**
	 * Describe one service call: the parameter, method name, namespace and endpoint, each set and
	 * read through its own accessor pair.
	 */
	private String parameter,methodname,namespace,url;


	/**
	 * Replaces the shared address list with a new list that holds only the string form of the
	 * first entry in the parsing package's Constant.address, and returns that list. A list taken
	 * from address before this call is no longer the one stored here.
	 */
	public static ArrayList<String> createAddress() {
      address=new ArrayList<String>();
      address.add(com.fenlavik.parsing.Constant.address.get(0).toString());
      return address;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getMethodname() {
		return methodname;
	}

	public void setMethodname(String methodname) {
		this.methodname = methodname;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getResultBooking() {
		return resultBooking;
	}

	public void setResultBooking(String resultBooking) {
		this.resultBooking = resultBooking;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getCabNumber() {
		return cabNumber;
	}

	public void setCabNumber(String cabNumber) {
		this.cabNumber = cabNumber;
	}

	public String getDriverContact() {
		return driverContact;
	}

	public void setDriverContact(String driverContact) {
		this.driverContact = driverContact;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getUsercontact() {
		return usercontact;
	}

	public void setUsercontact(String usercontact) {
		this.usercontact = usercontact;
	}

}
