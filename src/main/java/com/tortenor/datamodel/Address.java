/*
 * A plain holder for one saved favourite: its id, the user's name for it, the owner's mobile, the
 * full address text and the coordinates. All of these are strings and none are checked.
 */
package com.tortenor.datamodel;

/** A favourite address of the user. */
public class Address {

	/**
	 * Every field starts as null, and only the setters fill it.
	 */
	private String addressId, favAddressName, mobile, favFullAddress, longitude, latitude;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getFavAddressName() {
		return favAddressName;
	}

	public void setFavAddressName(String favAddressName) {
		this.favAddressName = favAddressName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFavFullAddress() {
		return favFullAddress;
	}

	public void setFavFullAddress(String favFullAddress) {
		this.favFullAddress = favFullAddress;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
