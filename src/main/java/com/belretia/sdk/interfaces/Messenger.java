/*
 * Callback contract that reports completion through a single error string.
 */
package com.belretia.sdk.interfaces;

public interface Messenger {

    void onTaskExecuted(String error);
}
