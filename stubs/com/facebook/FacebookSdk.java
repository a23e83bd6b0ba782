/*
 * Stand-in for the Facebook Android SDK's FacebookSdk: keeps the application context, app id and
 * app name it is given.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile String applicationId;
    private static volatile String applicationName;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // A null context is ignored here; the SDK rejects it.
        if (context != null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }
}
