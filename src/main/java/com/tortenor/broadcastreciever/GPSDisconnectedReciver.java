/*
 * Keeps the GPS dialog in step with whether the GPS provider is enabled each time a location
 * broadcast arrives. In both branches it first calls GPSDialougeActivity.finishAct three times.
 * When GPS is off, it then starts the dialog in a new task, but only while Constant.HOME_PAGE is
 * 0.
 */
package com.tortenor.broadcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.tortenor.activity.GPSDialougeActivity;
import com.fenlavik.parsing.Constant;

public class GPSDisconnectedReciver extends BroadcastReceiver {

    private boolean check = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Close the GPS dialog when enabled, otherwise show it again
        if (enabled) {
            GPSDialougeActivity.finishAct();
            GPSDialougeActivity.finishAct();
            GPSDialougeActivity.finishAct();
        } else {
            try {
                GPSDialougeActivity.finishAct();
                GPSDialougeActivity.finishAct();
                GPSDialougeActivity.finishAct();
                if (Constant.HOME_PAGE == 0) {
                    Intent i = new Intent(context, GPSDialougeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is needed because this Context belongs to a receiver,
                    // not an activity.
                    context.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
