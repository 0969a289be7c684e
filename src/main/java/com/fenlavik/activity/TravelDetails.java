/*
 * Generates merchant transaction ids for trip payments.
 */
package com.fenlavik.activity;

import java.math.BigInteger;
import java.security.SecureRandom;

/** A trip's payment details. */
public class TravelDetails {

	/** A new merchant transaction id: a random 64-bit number. */
	public String generateRandomMerchantTransactionId() {
		// A uniform value from 0 to 2^64 − 1, written as up to 20 decimal digits with no padding.
		return new BigInteger(64, new SecureRandom()).toString();
	}
}
