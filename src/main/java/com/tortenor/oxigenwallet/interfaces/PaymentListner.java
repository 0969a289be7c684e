/*
 * Single-method callback that returns an array of JSON result objects plus a token string to the
 * implementer.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface PaymentListner {
    void onTaskExecuted(JSONObject[] args, String token);
}
