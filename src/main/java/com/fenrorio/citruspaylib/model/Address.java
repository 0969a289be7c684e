/*
 * Holds no fields; its fixed serialVersionUID keeps the serialized form stable.
 */
package com.fenrorio.citruspaylib.model;

import java.io.Serializable;

/** The payer's postal address for the payment library's page; the app sends none. */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
}
