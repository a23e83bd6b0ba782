package com.dg.dgnotifysdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for connectivity changes; currently takes no action.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Empty on purpose. Connectivity broadcasts are received and ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
