/*
 * Gson-mapped record of a tracked cab, where each @SerializedName key matches its field name.
 * Every value is kept as a String, including distance, arrival time and both coordinate fields, so
 * callers parse numbers themselves. A key missing from the JSON leaves its field null. Unlike
 * CabDetail and LocationModel, this class does not implement Serializable.
 */
package com.tortenor.datamodel;

import com.google.gson.annotations.SerializedName;

public class CabTrackModel {

	@SerializedName("CabId")
	private String CabId;

	public String getCabId() {
		return CabId;
	}

	public void setCabId(String cabId) {
		this.CabId = cabId;
	}

	@SerializedName("CabNo")
	private String CabNo;

	public String getCabNo() {
		return CabNo;
	}

	public void setCabNo(String cabNo) {
		this.CabNo = cabNo;
	}

	@SerializedName("Zone")
	private String Zone;

	public String getZone() {
		return Zone;
	}

	public void setZone(String zone) {
		Zone = zone;
	}

	@SerializedName("SubZone")
	private String SubZone;

	public String getSubZone() {
		return SubZone;
	}

	public void setSubZone(String subZone) {
		SubZone = subZone;
	}

	@SerializedName("PickupLatLong")
	private String PickupLatLong;

	public String getPickupLatLong() {
		return PickupLatLong;
	}

	public void setPickupLatLong(String pickupLatLong) {
		PickupLatLong = pickupLatLong;
	}

	@SerializedName("CabLatLong")
	private String CabLatLong;

	public String getCabLatLong() {
		return CabLatLong;
	}

	public void setCabLatLong(String cabLatLong) {
		CabLatLong = cabLatLong;
	}

	@SerializedName("Distance")
	private String Distance;

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	@SerializedName("CabArrivalTime")
	private String CabArrivalTime;

	public String getCabArrivalTime() {
		return CabArrivalTime;
	}

	public void setCabArrivalTime(String cabArrivalTime) {
		CabArrivalTime = cabArrivalTime;
	}

}
