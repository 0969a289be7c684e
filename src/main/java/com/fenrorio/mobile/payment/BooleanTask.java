/*
 * A callback that takes one yes-or-no answer, such as the result of User's membership check.
 */
package com.fenrorio.mobile.payment;

/** Callback of the payment service's yes-or-no calls. */
public interface BooleanTask {

	void ontaskComplete(boolean result);
}
