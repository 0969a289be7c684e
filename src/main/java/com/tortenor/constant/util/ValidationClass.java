/*
 * Form input checks: a digits-only rule for phone numbers and Android's built-in e-mail pattern;
 * "+919876543210" fails the phone rule because of the plus sign.
 */
package com.tortenor.constant.util;

import android.util.Patterns;

public class ValidationClass {

	/** A mobile number: 10 to 12 digits, nothing else. */
	public static boolean phonenoCheck(String phoneno) {
		return phoneno.matches("[0-9]{10,12}");
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
