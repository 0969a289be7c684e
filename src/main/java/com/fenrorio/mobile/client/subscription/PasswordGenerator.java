/*
 * Declares a strategy that derives a password from credentials and a nonce.
 */
package com.fenrorio.mobile.client.subscription;

public interface PasswordGenerator
{
	/**
	 * Generates a password from the two given values.
	 */
	String generate(String credentials, String nonce);
}
