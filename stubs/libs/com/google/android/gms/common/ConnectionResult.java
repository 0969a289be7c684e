/*
 * Plain stand-in for the device's Play services: why a connection failed.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
