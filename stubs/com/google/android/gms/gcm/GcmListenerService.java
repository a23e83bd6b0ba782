/*
 * Stand-in for Google Play services' GcmListenerService: a Service base whose subclass overrides
 * onMessageReceived. A start intent with action "com.google.android.c2dm.intent.RECEIVE" is taken
 * as a push message: its "from" extra is the sender and the other extras are the data bundle,
 * handed to onMessageReceived on the calling thread.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Bundle data = extras != null ? new Bundle(extras) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            // The real service calls this on a background thread instead.
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
