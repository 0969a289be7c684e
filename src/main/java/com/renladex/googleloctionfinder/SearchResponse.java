/*
 * Gson model of a response: its query and a list of Result entries.
 */
package com.renladex.googleloctionfinder;

import java.util.List;

public class SearchResponse {
	
	public List<Result> results;
	public String query;
	
	
}
