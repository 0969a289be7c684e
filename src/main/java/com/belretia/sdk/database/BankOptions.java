/*
 * Holds one net-banking bank as ManageOptions.getBanks reads it: the name from "bankName" and the
 * code from "issuerCode", both fixed once built.
 */
package com.belretia.sdk.database;

/** A bank offered for net banking: its name and the code the payment service knows it by. */
public class BankOptions {

	private final String bankName, bankcid;

	public BankOptions(String bankName, String bankcid) {
		this.bankName = bankName;
		this.bankcid = bankcid;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankcid() {
		return bankcid;
	}
}
