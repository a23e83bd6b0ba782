/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger: app activation and deactivation are
 * only recorded (as "activateApp <package>" / "deactivateApp <package>"), readable through a
 * stand-in hook.
 */
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> recorded = new ArrayList<String>();

    public static void activateApp(Context context) {
        record("activateApp", context);
    }

    public static void deactivateApp(Context context) {
        record("deactivateApp", context);
    }

    /** Stand-in hook: a copy of the recorded calls, oldest first. */
    public static List<String> getStandInRecordedCalls() {
        synchronized (recorded) {
            return new ArrayList<String>(recorded);
        }
    }

    /** Stand-in hook: forgets the recorded calls. */
    public static void clearStandInRecordedCalls() {
        synchronized (recorded) {
            recorded.clear();
        }
    }

    private static void record(String call, Context context) {
        String entry = call + " " + (context == null ? "null" : context.getPackageName());
        synchronized (recorded) {
            recorded.add(entry);
        }
    }
}
