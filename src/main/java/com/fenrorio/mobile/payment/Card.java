/*
 * Holds a card as typed and checks it before payment. The number is checked by length and Luhn
 * sum, the expiry against the current month, and the CVV by the length its scheme needs;
 * getCardType reads the scheme from the leading digits.
 */
package com.fenrorio.mobile.payment;

import java.util.Calendar;

/** A card as typed: number, expiry "MM/YY", CVV and holder, with the checks made before paying. */
public class Card {

	private final String number, expiry, cvv, holder;

	public Card(String number, String expiry, String cvv, String holder) {
		if (number == null || expiry == null || cvv == null) {
			throw new IllegalArgumentException("card number, expiry and CVV are needed");
		}
		// Spaces are stripped, so grouped input such as "4111 1111 1111 1111" validates as plain
		// digits.
		this.number = number.replace(" ", "");
		this.expiry = expiry;
		this.cvv = cvv;
		this.holder = holder;
	}

	/** Digits only, 12 to 19 of them, passing the Luhn check. */
	public boolean validateNumber() {
		if (!number.matches("[0-9]{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			// Walks from the rightmost digit. Every second digit is doubled, and a two-digit
			// result has 9 taken off, so 7 gives 14 and then 5. For "4111111111111111" the sum is
			// 30, so it passes.
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** A real month, and not before the current one. */
	public boolean validateExpiryDate() {
		if (!expiry.matches("[0-9]{2}/[0-9]{2}")) {
			return false;
		}
		// The two-digit year is added to 2000.
		int month = Integer.parseInt(expiry.substring(0, 2)), year = 2000 + Integer.parseInt(expiry.substring(3));
		Calendar now = Calendar.getInstance();
		return month >= 1 && month <= 12
				&& year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	/** Four digits on an American Express card, three on others. */
	public boolean validateCVC() {
		return cvv.matches(getCardType().equals("amex") ? "[0-9]{4}" : "[0-9]{3}");
	}

	/** The scheme the number belongs to, by its leading digits. */
	public String getCardType() {
		// The first match wins, so order matters. A number that matches none, even one too short
		// to check, falls through to "maestro".
		if (number.matches("3[47].*")) {
			return "amex";
		}
		if (number.matches("(30[0-5]|36|38).*")) {
			return "dinerclub";
		}
		if (number.matches("35.*")) {
			return "jcb";
		}
		if (number.matches("(6011|65).*")) {
			return "discover";
		}
		if (number.matches("(5[1-5]|2[2-7]).*")) {
			return "mastercard";
		}
		if (number.matches("4.*")) {
			return "visa";
		}
		return "maestro";
	}
}
