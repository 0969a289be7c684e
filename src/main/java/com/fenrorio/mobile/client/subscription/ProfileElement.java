/*
 * Declares a profile part, identified by a classifier, that can be filled from JSON and written
 * back as JSON.
 */
package com.fenrorio.mobile.client.subscription;

import org.json.JSONObject;

public interface ProfileElement
{

	/**
	 * Gets the classifier.
	 */
	String classifier();
	
	/**
	 * Parses and sets the JSON object to this profile element.
	 */
	void parse(JSONObject element);
	
	/**
	 * Returns a JSON instance for this profile element.
	 */
	JSONObject asJSON();
}
