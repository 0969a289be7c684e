/*
 * Logs out by clearing every value in the private "StoredValues" preferences file.
 */
package com.fenrorio.mobile.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Logout
{
	/**
	 * Logs the user out on this device by clearing the stored values.
	 * @param currentActivity required to clear sharedPreferences
	 * @return True if logout was success.
	 */
	public static final boolean logoutUser(Activity currentActivity){
		SharedPreferences.Editor ed = currentActivity.getSharedPreferences("StoredValues", Context.MODE_PRIVATE).edit();
		ed.clear();
		// commit writes synchronously, so its success flag is known before returning.
		return ed.commit();
	}
}
