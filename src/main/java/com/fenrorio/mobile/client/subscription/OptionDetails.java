/*
 * An immutable value for one saved payment option, built once from its parts and afterwards only
 * read through getters.
 */
package com.fenrorio.mobile.client.subscription;

/** A payment option saved in the wallet profile: a card or a bank. */
public class OptionDetails {

	/**
	 * Each field is stored as given with no null or format check, so any getter may return null.
	 */
	private final String name, type, scheme, owner, number, token;
	private final int defaultStatus;

	public OptionDetails(String name, String type, String scheme, String owner, String number, String token,
			int defaultStatus) {
		this.name = name;
		this.type = type;
		this.scheme = scheme;
		this.owner = owner;
		this.number = number;
		this.token = token;
		this.defaultStatus = defaultStatus;
	}

	public String getName() {
		return name;
	}

	/** "NETBANKING", or the kind of card. */
	public String getType() {
		return type;
	}

	/** The card's scheme such as "VISA"; "" for a bank. */
	public String getScheme() {
		return scheme;
	}

	public String getOwner() {
		return owner;
	}

	/** The card number masked but for its last digits, e.g. "XXXXXXXXXXXX1111". */
	public String getNumber() {
		return number;
	}

	public String getToken() {
		return token;
	}

	/** 1 for the profile's default option. */
	public int getDefaultStatus() {
		return defaultStatus;
	}
}
