/*
 * Holds no fields; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.fenrorio.citruspaylib.model;

import java.io.Serializable;

/** A card filled in ahead for the payment library's page; the app sends none, the page asks for it. */
public class Card implements Serializable {

	private static final long serialVersionUID = 1L;
}
