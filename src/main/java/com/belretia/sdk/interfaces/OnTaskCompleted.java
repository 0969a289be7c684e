/*
 * Callback contract that delivers a LocationModel result together with an error string.
 */
package com.belretia.sdk.interfaces;

import com.tortenor.datamodel.LocationModel;

public interface OnTaskCompleted {

	void onTaskExecuted(LocationModel snappedPoints, String error);

}
