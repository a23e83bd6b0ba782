/*
 * Tells whether Google Play services can be used on this device.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GcmUitls {

    /**
     * Whether Google Play services are there, so push can be registered.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any result but SUCCESS gives false, including ones the user could fix by updating, and
        // the code is logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("GcmUitls", "Google Play services not available: " + resultCode);
            return false;
        }
        return true;
    }
}
