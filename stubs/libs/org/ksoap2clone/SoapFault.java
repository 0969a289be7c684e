/*
 * Stand-in for the SOAP client library's fault: a <soap:Fault> answer, thrown by
 * HttpTransportSE.call as an IOException, as the callers expect.
 */
package org.ksoap2clone;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
