/*
 * Plain stand-in for the install-tracking SDK's receiver: it receives the install broadcast
 * and sends nothing, as its ad server is not rebuilt.
 */
package com.mimeza.affledowloadtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MimezaAppDownloadTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void trackDownload(Context context, String referrer) {
	}
}
