package com.talrevik.sdk.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.talrevik.common.utils.NotificationUitls;

public class RCGcmListenerService extends GcmListenerService {

    private static final String TAG             = "RCGcmListenerService";
    private        static final int RCSDK_NOTIFICATION_ID = 1001;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Either value is null if the message lacks that key. They are logged and passed to the
        // notification unchanged.
        String title = data.getString("title");
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);

         // Both branches are empty, so topic and direct messages take the same path and every
         // message is shown.
         if (from.startsWith("/topics/")) {
        /* normal post broadcast */
        } else {
        /* it's an individual message  */

        }

        sendNotification(title, message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title title of the notification.
     * @param message GCM message received.
     */
    private void sendNotification(String title, String message) {
        // The service itself is the context. The id is the literal passed here, not
        // RCSDK_NOTIFICATION_ID.
        NotificationUitls.sendNotification(this, 10000001, title, message);
    }
}
