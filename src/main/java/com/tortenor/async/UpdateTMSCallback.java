package com.tortenor.async;

import org.ksoap2clone.serialization.SoapObject;

public interface UpdateTMSCallback {
	void onTaskExecuted(SoapObject soapresult,String msg);
}
