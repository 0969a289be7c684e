/*
 * Stand-in for the SOAP client library's envelope: the request and header going out, the
 * body element coming back (bodyIn) and its single result (getResponse).
 */
package org.ksoap2.serialization;

import org.kxml2.kdom.Element;

public class SoapSerializationEnvelope {

	public static final int VER11 = 110;

	public boolean dotNet;
	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the answer's body element, or null when it has none. */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		// With several children only the first comes back; the real envelope returns them all.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
