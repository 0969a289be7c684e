/*
 * Pulls the run of digits that follows the word "is" in a message, or returns null when the
 * message has no such word.
 */
package com.belretia.sdk.sms;

public class SMSParsing {
	public static final String extractOTP(String SMS) {
		String OTP_CODE = "";
		/*
		 * Splitting String in MY_SMS[] at the word "is" 
		 * Change the delimiter for splitting your SMS accordingly
		 */
		String[] MY_SMS = SMS.split("\\bis\\b");
		try{
//		Collect the digits after the character that follows "is"
		for (int i = 1; i < MY_SMS[1].length() && Character.isDigit(MY_SMS[1].charAt(i)); i++) {
			OTP_CODE += MY_SMS[1].charAt(i);

		}
		return OTP_CODE;
		}catch(ArrayIndexOutOfBoundsException e){
			OTP_CODE = null;
		}
		return OTP_CODE;

	}

}
