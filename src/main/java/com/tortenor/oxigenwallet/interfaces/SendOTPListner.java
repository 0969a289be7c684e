package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

/**
 * Callback for SendOTPTask
 *
 */
public interface SendOTPListner {
    /**
     * Called to send the result of the SendOTPTask execution back to the callee.
     *
     * @param args : json object
     */
    void onTaskExecuted(JSONObject[] args, String token);
}
