/*
 * Gson model of one search result; JSON formatted_address fills fromUser.
 */
package com.renladex.googleloctionfinder;

import com.google.gson.annotations.SerializedName;

public class Result {
	
	public String source;
	@SerializedName("formatted_address")
	public String fromUser;
	public String text;
	public long id;


}
