/*
 * A serializable bean of the payer's name, e-mail and phone. The caller sets it, and the form
 * builder reads it and posts each value as its own field.
 */
package com.fenrorio.citruspaylib.model;

import java.io.Serializable;

/** Who pays on the payment library's page. */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four start null, and any that stays null is left out of the posted form.
	 */
	private String firstName, lastName, email, phoneNumber;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
