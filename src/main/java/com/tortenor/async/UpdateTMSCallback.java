/*
 * Declares a callback that receives a raw SOAP reply object and a message string.
 */
package com.tortenor.async;

import org.ksoap2.serialization.SoapObject;

public interface UpdateTMSCallback {
	void onTaskExecuted(SoapObject soapresult,String msg);
}
