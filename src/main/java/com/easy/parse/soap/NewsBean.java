/*
 * Holds one booking's details as plain strings for other code to fill and read. Each setter only
 * stores its argument and each getter returns it, with no parsing, trimming or validation, so
 * every field stays null until it is set.
 */
package com.easy.parse.soap;

import java.io.Serializable;

/**
 * Being Serializable with no declared serialVersionUID, its serial form uses a computed default,
 * so adding, removing or renaming fields stops older serialized instances from being read back.
 */
public class NewsBean implements Serializable {

	private String title; // BOOKING ID
	private String description; // PICKUP LOCATION
	private String link; // CAR NO.
	private String pubDate; // PICKUP DATE
	/**
	 * Amounts, dates and the drop coordinates are all kept as text, so callers must parse them and
	 * no format is enforced here.
	 */
	private String DriverMob;
	private String DriverName;
	private String Duration;
	private String BillAmount;
	private String DropLatLong;
	private String Message;
	private String CustomerName;
	private String TotalAmount;
	private String DropLocation;
	private String DropDate;
	private String CreatedDate;
	private String CallID;

	public String getCallID() {
		return CallID;
	}

	public void setCallID(String callID) {
		CallID = callID;
	}

	/**
	 * The booking id lives in the title field, and these two accessors are the only ones that read
	 * or write it.
	 */
	public String getBookingId() {
		return title;
	}

	public void setBookingId(String bookid) {
		this.title = bookid;
	}

	public String getPickUpLocation() {
		return description;
	}

	public void setPickUpLocation(String pickup) {
		this.description = pickup;
	}

	/**
	 * Returns the pickup date held in pubDate, exactly as the string was set.
	 */
	public String getPicUpDate() {
		return pubDate;
	}

	public void setPicUpDate(String picupdate) {
		this.pubDate = picupdate;
	}

	public String getCarNo() {
		return link;
	}

	public void setCarNo(String carno) {
		this.link = carno;
	}

	public String getBillAmount() {
		return BillAmount;
	}

	public void setBillAmount(String billAmount) {
		this.BillAmount = billAmount;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		this.CustomerName = customerName;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		this.DriverName = driverName;
	}

	public String getDriverMob() {
		return DriverMob;
	}

	public void setDriverMob(String drivermob) {
		this.DriverMob = drivermob;
	}

	public String getDropDate() {
		return DropDate;
	}

	public void setDropDate(String dropDate) {
		this.DropDate = dropDate;
	}

	public String getDropLatLong() {
		return DropLatLong;
	}

	public void setDropLatLong(String dropLatLong) {
		this.DropLatLong = dropLatLong;
	}

	public String getDropLocation() {
		return DropLocation;
	}

	public void setDropLocation(String dropLocation) {
		this.DropLocation = dropLocation;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		this.Duration = duration;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.TotalAmount = totalAmount;
	}

}
