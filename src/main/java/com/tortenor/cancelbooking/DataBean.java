/*
 * Holds one booking row as Strings, filled by NewsParserCancelBooking and read by the list screen,
 * the cancel flow and CustomComparator. No setter checks or converts its value. Several accessors
 * use fields with unrelated names: the booking ID lives in title, the pickup location in
 * description, the pickup date in pubDate and the car number in link.
 */
package com.tortenor.cancelbooking;

public class DataBean {
    /**
     * Booking ID; the parser puts the JobNo column here, or SerialNo when JobNo is missing.
     */
    private String title;
    private String description;
    /**
     * Car number, reached through getCarNo and setCarNo.
     */
    private String link;
    /**
     * Pickup date text, already in the display form that convertDate produces; CustomComparator
     * parses it back into a Date.
     */
    private String pubDate;
    private String BillAmount;
    private String CreatedDate;
    private String CustomerName;
    private String DriverName;
    private String DropDate;
    private String DropLatLong;
    private String DropLocation;
    private String Duration;
    /**
     * The parser stores the TripStatus column here through setMessage.
     */
    private String Message;
    private String BranchName;
    /**
     * This is the value CancelBookingHistory sends as CallID to pick the booking to cancel.
     */
    private String CallID;
    private String CancelledBy;
    /**
     * Filled from the CallerNo column.
     */
    private String CallerMob;


    public String getBookingId() {
        return title;
    }

    public void setBookingId(String title) {
        this.title = title;
    }

    public String getPickUpLocation() {
        return description;
    }

    public void setPickUpLocation(String description) {
        this.description = description;
    }

    public String getPicUpDate() {
        return pubDate;
    }

    public void setPicUpDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getCarNo() {
        return link;
    }

    public void setCarNo(String link) {
        this.link = link;
    }

    public String getBillAmount() {
        return BillAmount;
    }

    public void setBillAmount(String billAmount) {
        BillAmount = billAmount;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDropDate() {
        return DropDate;
    }

    public void setDropDate(String dropDate) {
        DropDate = dropDate;
    }

    public String getDropLatLong() {
        return DropLatLong;
    }

    public void setDropLatLong(String dropLatLong) {
        DropLatLong = dropLatLong;
    }

    public String getDropLocation() {
        return DropLocation;
    }

    public void setDropLocation(String dropLocation) {
        DropLocation = dropLocation;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchname) {
        BranchName = branchname;
    }

    public String getCallID() {
        return CallID;
    }

    public void setCallID(String callid) {
        CallID = callid;
    }

    public String getCancelledBy() {
        return CancelledBy;
    }

    public void setCancelledBy(String cancelledby) {
        CancelledBy = cancelledby;
    }

    public String getCallerMob() {
        return CallerMob;
    }

    public void setCallerMob(String callermob) {
        CallerMob = callermob;
    }
}
