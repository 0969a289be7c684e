/*
 * Gson-mapped record of one cab: its id under the JSON key cab_id and a CabLocation under
 * cab_location. It is Serializable, like the LocationModel that lists it.
 */
package com.tortenor.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CabDetail implements Serializable {
	@SerializedName("cab_id")
	private String cab_id;

	@SerializedName("cab_location")
	private CabLocation cab_location;
	
	public String getCab_id() {
		return cab_id;
	}

	public void setCab_id(String cab_id) {
		this.cab_id = cab_id;
	}

	public CabLocation getCab_location() {
		return cab_location;
	}

	public void setCab_location(CabLocation cab_location) {
		this.cab_location = cab_location;
	}

}
