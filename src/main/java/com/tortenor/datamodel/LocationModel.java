/*
 * Gson-mapped response that holds an address, an active booking id, the nearest cab's id, distance
 * and arrival time, a new-user flag with its coupon code, and a list of nearby CabDetail entries.
 * Values are strings except the flag. Absent keys leave the strings null and the flag false.
 */
package com.tortenor.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationModel implements Serializable {
	@SerializedName("active_booking_id")
	private String active_booking_id;

	@SerializedName("address")
	private String address;

	@SerializedName("nearest_cab_id")
	private String nearest_cab_id;

	public String getNearest_cab_id() {
		return nearest_cab_id;
	}

	public void setNearest_cab_id(String nearest_cab_id) {
		this.nearest_cab_id = nearest_cab_id;
	}

	/**
	 * These accessors read and write active_booking_id, so the JSON key differs from the accessor
	 * name.
	 */
	public String getBooking_id() {
		return active_booking_id;
	}

	public void setBooking_id(String booking_id) {
		this.active_booking_id = booking_id;
	}

	@SerializedName("nearest_cab_distance")
	private String nearest_cab_distance;

	@SerializedName("nearest_cab_arrival_time")
	private String nearest_cab_arrival_time;

	@SerializedName("is_new_user")
	private boolean is_new_user;

	@SerializedName("new_user_coupon_code")
	private String new_user_coupon_code;

	@SerializedName("nearby_cabs")
	private ArrayList<CabDetail> nearby_cabs = new ArrayList<CabDetail>();

	/**
	 * Private, so only reflection can create instances. Gson calls this no-argument constructor,
	 * which lets the field initialisers run.
	 */
	private LocationModel() {

	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNearest_cab_distance() {
		return nearest_cab_distance;
	}

	public void setNearest_cab_distance(String nearest_cab_distance) {
		this.nearest_cab_distance = nearest_cab_distance;
	}

	public String getNearest_cab_arrival_time() {
		return nearest_cab_arrival_time;
	}

	public void setNearest_cab_arrival_time(String nearest_cab_arrival_time) {
		this.nearest_cab_arrival_time = nearest_cab_arrival_time;
	}

	public boolean getIs_new_user() {
		return is_new_user;
	}

	public void setIs_new_user(boolean is_new_user) {
		this.is_new_user = is_new_user;
	}

	public String getNew_user_coupon_code() {
		return new_user_coupon_code;
	}

	public void setNew_user_coupon_code(String new_user_coupon_code) {
		this.new_user_coupon_code = new_user_coupon_code;
	}

	public ArrayList<CabDetail> getNearby_cabs() {
		return nearby_cabs;
	}

	public void setNearby_cabs(ArrayList<CabDetail> nearby_cabs) {
		this.nearby_cabs = nearby_cabs;
	}

}
