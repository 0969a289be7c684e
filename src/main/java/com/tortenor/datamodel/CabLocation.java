/*
 * A serializable pair of coordinates that Gson fills from the JSON keys lat and lng, kept as
 * strings.
 */
package com.tortenor.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CabLocation implements Serializable {
	@SerializedName("lat")
	private String lat;

	@SerializedName("lng")
	private String lng;

}
