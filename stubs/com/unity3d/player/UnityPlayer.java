/*
 * Stand-in for the Unity engine's UnityPlayer: a plain focusable view instead of the game surface.
 * It remembers the hosting activity in currentActivity and records every UnitySendMessage call
 * (as "object.method(message)") so runs and tests can read what the Java side sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private static final List<String> sentMessages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        Activity activity = findActivity(context);
        if (activity != null) {
            currentActivity = activity;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * This stub only records and prints the message. Unity's UnitySendMessage delivers it to the
     * named method on the named GameObject in the game.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String entry = object + "." + method + "(" + message + ")";
        synchronized (sentMessages) {
            sentMessages.add(entry);
        }
        System.out.println("UnitySendMessage: " + entry);
    }

    /** Stand-in hook: a copy of every message sent so far, oldest first. */
    public static List<String> getStandInSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<String>(sentMessages);
        }
    }

    /** Stand-in hook: forgets the recorded messages. */
    public static void clearStandInSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }
}
