/*
 * Callback contract that delivers a string result alongside an error string.
 */
package com.belretia.sdk.interfaces;

public interface CancelBookingListner {

    void onTaskExecuted(String data,String error);
}
