/*
 * Hashes the device id into a fixed-length hex string; a missing id or algorithm gives null.
 */
package com.mimeza.affleinapptracker;

import android.content.Context;

import com.mimeza.util.DeviceInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OdinHelper {

	/** ODIN-1: the SHA-1 of the device's Android id, in hex; null without an id. */
	public static String getOdin(Context context) {
		String udid = DeviceInfo.getUdid(context);
		if (udid == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(udid.getBytes())) {
				// "%02x" keeps two digits per byte, so 10 gives "0a" and -1 gives "ff"; the
				// 20-byte digest makes 40 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
