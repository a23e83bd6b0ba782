/*
 * Turns a notification request into a posted notification. The id is parsed as a decimal int, so a
 * non-numeric id throws NumberFormatException, and it goes with the title and message to
 * NotificationUitls.sendNotification.
 */
package com.dg.dgnotifysdk.client;

import android.content.Context;

import com.talrevik.common.utils.NotificationUitls;

/**
 * Posts the notification that NotificationReceiver was asked to show.
 */
public class Notifier {
    private final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void notify(String notificationId, String apiKey, String title, String message, String uri) {
        NotificationUitls.sendNotification(context, Integer.parseInt(notificationId), title, message);
    }
}
