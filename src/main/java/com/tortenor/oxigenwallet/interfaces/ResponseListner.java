/*
 * Single-method callback that receives an array of JSON results together with a return code string
 * from a completed call.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

/**
 * Callback for Rest Call
 *
 */
public interface ResponseListner {
    void onTaskExecuted(JSONObject[] result, String returnCode);
}
