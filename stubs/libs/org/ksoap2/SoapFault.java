/*
 * Stand-in for the SOAP client library's fault: a <soap:Fault> answer, thrown by
 * HttpTransportSE.call as an IOException, as the callers expect.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
