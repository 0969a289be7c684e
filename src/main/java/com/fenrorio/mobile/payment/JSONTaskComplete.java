/*
 * A one-method callback for background work, which gets any JSON replies and a result string.
 */
package com.fenrorio.mobile.payment;

import org.json.JSONObject;

/** Callback of the app's background calls: the JSON replies, if any, and the result text. */
public interface JSONTaskComplete {

	void onTaskExecuted(JSONObject[] objs, String result);
}
