/*
 * Gson model that maps the JSON result_type field into resultType.
 */
package com.renladex.googleloctionfinder;

import com.google.gson.annotations.SerializedName;

public class Metadata {
	@SerializedName("result_type")
	public String resultType;
}
