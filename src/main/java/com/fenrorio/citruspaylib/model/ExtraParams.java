/*
 * A serializable bean of the payment's amount, currency, transaction id and return URL. The form
 * builder reads each value once and posts it as its own field.
 */
package com.fenrorio.citruspaylib.model;

import java.io.Serializable;

/** What a payment on the payment library's page is for: amount, currency, transaction and return page. */
public class ExtraParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All are text and are posted exactly as set, so the format of the amount is up to the caller;
	 * a null one is left out of the form.
	 */
	private String returnUrl, orderAmountValue, merchantTxnId, currency;

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getOrderAmountValue() {
		return orderAmountValue;
	}

	public void setOrderAmountValue(String orderAmountValue) {
		this.orderAmountValue = orderAmountValue;
	}

	public String getMerchantTxnId() {
		return merchantTxnId;
	}

	public void setMerchantTxnId(String merchantTxnId) {
		this.merchantTxnId = merchantTxnId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
