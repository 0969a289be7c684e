/*
 * Single-method callback that passes an array of JSON results and a token string to whoever
 * implements it.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface LoginListner {
    void onTaskExecuted(JSONObject[] args, String token);
}
