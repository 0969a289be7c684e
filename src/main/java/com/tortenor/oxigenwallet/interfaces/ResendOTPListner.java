package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

/**
 * Callback for ResendOTPTask
 *
 */
public class ResendOTPListner {

    /**
     * Called to send the result of the ResendOTPTask execution back to the callee.
     *
     * @param result : json object
     */
    public void onTaskExecuted(JSONObject[] result, String citrusResponseData) {

    }
}
