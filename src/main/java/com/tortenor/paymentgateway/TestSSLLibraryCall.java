/*
 * Two static strings, shared across the app, that nothing shown here assigns.
 */
package com.tortenor.paymentgateway;

/** The signature and transaction id of the payment library's test call; none is made, so both stay null. */
public class TestSSLLibraryCall {

	public static String generatedHMAC;
	public static String merchantTxnIdValue;
}
