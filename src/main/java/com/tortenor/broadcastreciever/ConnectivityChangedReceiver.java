/*
 * Reacts to connectivity broadcasts by closing the internet dialog when a network is connected,
 * and by opening it when none is, but only while Constant.HOME_PAGE is 0. The isOpen flag lives on
 * this receiver instance. It stops repeated disconnect broadcasts from launching the dialog again
 * until a connected broadcast resets it.
 */
package com.tortenor.broadcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortenor.activity.InternetDialogActivity;
import com.fenlavik.parsing.Constant;

import java.util.ArrayList;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

    ArrayList<String> runningactivities = new ArrayList<String>();
    /**
     * Set after the dialog is launched and cleared once a connection returns; it lasts only as
     * long as this receiver object, so a newly created receiver starts at false.
     */
    private boolean isOpen = false;

    @Override
    public void onReceive(Context context, Intent intent) {

		/*
         * ConnectivityManager and NetworkInfo allows us to get access to all
		 * the networks available to the device
		 */
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected, the same as a network that exists but is
        // not connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            InternetDialogActivity.finishAct();

            isOpen = false;

        } else {
            try {
                if (!runningactivities.contains("ComponentInfo{com.app/com.tortenor.activity.InternetDialogActivity}") && !isOpen) {
                    // Screens such as CancelBookingHistory set HOME_PAGE to 1, which keeps the
                    // dialog from opening over them.
                    if (Constant.HOME_PAGE == 0) {
                        Intent i = new Intent(context, InternetDialogActivity.class);
                        // A receiver's Context is not an activity, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        isOpen = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
