/*
 * Serves two roles. An instance holds one row parsed from a booking-service answer, keeping every
 * value as the service's text. It is filled either by the eleven-argument constructor or by
 * setters after the empty constructor. The statics are globals any screen reads and writes:
 * service endpoints, method names, screen flags, the signed-in user's details and lists filled
 * during a session.
 */
package com.fenlavik.parsing;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a booking-service answer (see NewsParser), and the statics the screens share: the
 * service's URL and method names, the signed-in user's details and the sub-location lists.
 */
public class Constant {

	/**
	 * Screen flags set by the activities; GoogleMapsActivityTest sets HOME_PAGE to 1 when it
	 * opens.
	 */
	public static int HOME_PAGE;
	public static int APP_OPEN;

	/**
	 * The endpoint GoogleMapsActivityTest passes to NewsParser for car searches.
	 */
	public static String temp_url = "http://tms.selfdrive.example:8097/Service.asmx";
	public static String temp_url_tortenor = "http://tms.taxiservice.example:8097/service.asmx";
	/** The Oxigen wallet's load-money page, and the merchant id it knows the app by. */
	public static String LOAD_MONEY_URL = "http://tms.example:8097/oxi/LoadMoney.aspx";
	public static String LIVEMID = "RIDEWELL01";
	/**
	 * SOAP method names sent as plain text with each request, so they must match the service's
	 * names exactly, letter case included.
	 */
	public static String GetNearbyCabLocationMethod = "GetNearbyCabLocation";
	public static String verifyLoginMethod = "verifyMobileLogin";
	public static String RetrievePasswordMethod = "RetrievePassword";
	public static String RegistrationMethod = "RegistrationWebSite_Mobile";
	public static String BookingHistory = "GetLastBookingSummary";
	public static String BookingDetails = "GetBookingDetails";
	public static String CancelBooking = "FenlaVik_cancelBooking";
	public static String FillCityMethod = "FillCity";
	public static String GetSubLocationNameMethod = "GetSubLocationName";

	/** "Name\nPhone\nEmail\nClientCoIndivID", one entry per login. */
	public static ArrayList<String> address = new ArrayList<String>();
	/**
	 * SubLocationNamelist and SubLocationIDlist run in parallel: GoogleMapsActivityTest shows the
	 * names and reads the id at the same position, so both must be filled and cleared together.
	 * The spinner's adapter holds this list object itself, so assigning a new list here does not
	 * change a spinner already built on the old one.
	 */
	public static List<String> SubLocationNamelist = new ArrayList<String>();
	public static List<String> SubLocationIDlist = new ArrayList<String>();
	public static List<String> listOfStringlat = new ArrayList<String>();
	public static List<String> listOfStringlong = new ArrayList<String>();
	public static List<String> SubLocationAddress = new ArrayList<String>();

	/**
	 * Set only by the eleven-argument constructor and setID; the empty constructor leaves it 0.
	 */
	private int id;
	private String dropTime;
	private String bookingId;
	private String lastLoginDate;
	private String clientCoIndivID;
	private String picUpDate;
	private String picUpTime;
	private String dropDate;
	private String cityName;
	private String sublocationName;
	private String guestName;
	private String carCatName;
	private String pickUpLocation;
	/**
	 * Amounts such as indicatedPrice, pkgRate and depositeAmt stay strings, so callers must parse
	 * them before any arithmetic.
	 */
	private String indicatedPrice;
	private String userStatus;
	private String registrationnumber;
	private String emailID;
	private String status;
	private String cityId;
	private String cityNameId;
	private String pkgid;
	private String carCatID;
	private String model;
	private String pkgRate;
	private String isAvailable;
	private String depositeAmt;
	private String detailWhereCabAvailable;
	private String seatingCapacity;
	private String basicAmt;
	private String acyn;
	private String total_suitcases;
	private String auto_Manual;
	private String fuelAvg;
	private String modelID;
	private String vatRate;
	private String carImageMobile;
	private String serviceAmountTotal;
	private String vatAmount;
	private String grossAmount;
	private String subLocationCost;
	private String serviceDescription;
	private String additionalServiceAmount;
	private String bookingIdInSystem;
	private String result;
	/**
	 * subLocationNames and subLocationIDs are separate fields from sublocationName and
	 * subLocationID; the eleven-argument constructor fills only the latter two.
	 */
	private String subLocationNames;
	private String subLocationIDs;
	private String subLocationID;

	/**
	 * Leaves every field null and id 0, to be filled through setters.
	 */
	public Constant() {
	}

	/** A cached car package, in the column order of DatabaseHandler's selftable. */
	public Constant(int id, String pkgid, String carCatID, String carCatName, String model,
			String cityName, String pkgRate, String isAvailable, String depositeAmt,
			String sublocationName, String subLocationID) {
		// Fields not listed here, such as dropTime, status or bookingId, stay null on this path.
		this.id = id;
		this.pkgid = pkgid;
		this.carCatID = carCatID;
		this.carCatName = carCatName;
		this.model = model;
		this.cityName = cityName;
		this.pkgRate = pkgRate;
		this.isAvailable = isAvailable;
		this.depositeAmt = depositeAmt;
		this.sublocationName = sublocationName;
		this.subLocationID = subLocationID;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Reads what setDropTime stores; the two names differ only in letter case.
	 */
	public String getDroptime() {
		return dropTime;
	}

	public void setDropTime(String dropTime) {
		this.dropTime = dropTime;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public void setClientCoIndivID(String clientCoIndivID) {
		this.clientCoIndivID = clientCoIndivID;
	}

	public String getPicUpDate() {
		return picUpDate;
	}

	public void setPicUpDate(String picUpDate) {
		this.picUpDate = picUpDate;
	}

	public String getPicUpTime() {
		return picUpTime;
	}

	public void setPicUpTime(String picUpTime) {
		this.picUpTime = picUpTime;
	}

	public String getDropDate() {
		return dropDate;
	}

	public void setDropDate(String dropDate) {
		this.dropDate = dropDate;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSublocationName() {
		return sublocationName;
	}

	public void setSublocationName(String sublocationName) {
		this.sublocationName = sublocationName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getCarCatName() {
		return carCatName;
	}

	public void setCarCatName(String carCatName) {
		this.carCatName = carCatName;
	}

	public void setPickUpLocation(String pickUpLocation) {
		this.pickUpLocation = pickUpLocation;
	}

	public String getIndicatedPrice() {
		return indicatedPrice;
	}

	public void setIndicatedPrice(String indicatedPrice) {
		this.indicatedPrice = indicatedPrice;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getRegistrationnumber() {
		return registrationnumber;
	}

	public void setRegistrationnumber(String registrationnumber) {
		this.registrationnumber = registrationnumber;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityNameId() {
		return cityNameId;
	}

	public void setCityNameId(String cityNameId) {
		this.cityNameId = cityNameId;
	}

	public String getPkgid() {
		return pkgid;
	}

	public void setPkgid(String pkgid) {
		this.pkgid = pkgid;
	}

	public String getCarCatID() {
		return carCatID;
	}

	public void setCarCatID(String carCatID) {
		this.carCatID = carCatID;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPkgRate() {
		return pkgRate;
	}

	public void setPkgRate(String pkgRate) {
		this.pkgRate = pkgRate;
	}

	/**
	 * Returns the service's text as given; nothing here parses it to a boolean.
	 */
	public String getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(String isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * Like the other getters, this returns null until a setter or the constructor has filled the
	 * field.
	 */
	public String getDepositeAmt() {
		return depositeAmt;
	}

	public void setDepositeAmt(String depositeAmt) {
		this.depositeAmt = depositeAmt;
	}

	public void setDetailWhereCabAvailable(String detailWhereCabAvailable) {
		this.detailWhereCabAvailable = detailWhereCabAvailable;
	}

	public String getSeatingCapacity() {
		return seatingCapacity;
	}

	public void setSeatingCapacity(String seatingCapacity) {
		this.seatingCapacity = seatingCapacity;
	}

	public void setBasicAmt(String basicAmt) {
		this.basicAmt = basicAmt;
	}

	/**
	 * getACYN and setACYN both use the acyn field.
	 */
	public String getACYN() {
		return acyn;
	}

	public void setACYN(String acyn) {
		this.acyn = acyn;
	}

	public String getTotal_suitcases() {
		return total_suitcases;
	}

	public void setTotal_suitcases(String total_suitcases) {
		this.total_suitcases = total_suitcases;
	}

	public String getAuto_Manual() {
		return auto_Manual;
	}

	public void setAuto_Manual(String auto_Manual) {
		this.auto_Manual = auto_Manual;
	}

	public String getFuelAvg() {
		return fuelAvg;
	}

	public void setFuelAvg(String fuelAvg) {
		this.fuelAvg = fuelAvg;
	}

	public void setModelID(String modelID) {
		this.modelID = modelID;
	}

	public void setVatRate(String vatRate) {
		this.vatRate = vatRate;
	}

	public String getCarImageMobile() {
		return carImageMobile;
	}

	public void setCarImageMobile(String carImageMobile) {
		this.carImageMobile = carImageMobile;
	}

	public void setServiceAmountTotal(String serviceAmountTotal) {
		this.serviceAmountTotal = serviceAmountTotal;
	}

	public void setVatAmount(String vatAmount) {
		this.vatAmount = vatAmount;
	}

	public void setGrossAmount(String grossAmount) {
		this.grossAmount = grossAmount;
	}

	public void setSubLocationCost(String subLocationCost) {
		this.subLocationCost = subLocationCost;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public void setAdditionalServiceAmount(String additionalServiceAmount) {
		this.additionalServiceAmount = additionalServiceAmount;
	}

	public void setBookingIdInSystem(String bookingIdInSystem) {
		this.bookingIdInSystem = bookingIdInSystem;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Holds whatever text setSubLocationNames was given; nothing here splits it into
	 * SubLocationNamelist.
	 */
	public String getSubLocationNames() {
		return subLocationNames;
	}

	public void setSubLocationNames(String subLocationNames) {
		this.subLocationNames = subLocationNames;
	}

	public void setSubLocationIDs(String subLocationIDs) {
		this.subLocationIDs = subLocationIDs;
	}

	/**
	 * Filled by the eleven-argument constructor or by setSubLocationID; getSubLocationNames reads
	 * a different field.
	 */
	public String getSubLocationID() {
		return subLocationID;
	}

	public void setSubLocationID(String subLocationID) {
		this.subLocationID = subLocationID;
	}
}
