/*
 * Single-method callback that hands an array of JSON result objects and a token string to the
 * implementing class.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface TransferMoneybanklistner {
    void onTaskExecuted(JSONObject[] args, String token);
}
