/*
 * Looks up facts about the app and device through Android system services. Each lookup returns
 * null where the service or value is absent, except isOnline, which returns false.
 */
package com.mimeza.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the tracker records of the device with each page view.
 */
public class DeviceInfo {

	public static String getDefaultSessionIdPrefix(Context context) {
		// For a package "com.example.app" this gives "com.example.app-".
		return context.getPackageName() + "-";
	}

	public static String getOperator(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony == null ? null : telephony.getNetworkOperatorName();
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// The active network's type name, such as "WIFI" or "MOBILE"; null when no network is
		// active.
		return info == null ? null : info.getTypeName();
	}

	public static String getVersion(Context context) {
		try {
			// Flags 0 asks only for the basic package info; versionName is the build's display
			// version.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUdid(Context context) {
		// Settings.Secure gives null when the id is not set, and OdinHelper then returns null too.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}
}
