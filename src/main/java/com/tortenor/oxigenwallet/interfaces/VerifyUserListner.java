/*
 * Single-method callback that receives an array of JSON results along with the response string
 * that came back.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface VerifyUserListner {
    void onTaskExecuted(JSONObject[] args, String response);
}
