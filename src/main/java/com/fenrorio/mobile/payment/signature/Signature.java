/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.fenrorio.mobile.payment.signature;

public class Signature {

}
