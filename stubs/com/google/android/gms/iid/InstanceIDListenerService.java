/*
 * Stand-in for Google Play services' InstanceIDListenerService: a Service base whose subclass
 * overrides onTokenRefresh. A start intent with action "com.google.android.gms.iid.InstanceID"
 * is taken as a token refresh: the app's stored InstanceID tokens are dropped (the next getToken
 * makes new ones) and onTokenRefresh runs on the calling thread.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    private static final String ACTION_REFRESH = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            InstanceID.dropAllTokens(this);
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
