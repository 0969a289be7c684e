/*
 * Packs a test SMS into a deliver PDU, the raw message format that the SMS_RECEIVED broadcast
 * carries.
 */
package com.fenlavik.activity;

import java.io.ByteArrayOutputStream;

/** Test helper: the PDU of an SMS as the network delivers it (GSM 7-bit text, plain digits and letters). */
final class Sms {

	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81); // national number
		for (int i = 0; i < from.length(); i += 2) {
			// The sender's digits are written two per byte with the first digit in the low nibble,
			// so "98" becomes 0x89, and an odd last digit is padded with F.
			int low = from.charAt(i) - '0', high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | low);
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // GSM 7-bit
		byte[] time = { 0x62, 0x21, 0x61, (byte) 0x90, 0x00, 0x00, 0x00 };
		pdu.write(time, 0, time.length);
		pdu.write(text.length());
		// The 7-bit text is packed: each character's bits are added above the bits already held,
		// and full bytes are written out; 8 characters fill 7 bytes, and any leftover bits form a
		// final byte.
		int bits = 0, carry = 0;
		for (char c : text.toCharArray()) {
			carry |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(carry & 0xFF);
				carry >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(carry);
		}
		return pdu.toByteArray();
	}
}
