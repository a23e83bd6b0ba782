/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is sent anywhere. startTracking keeps the
 * dev key, setCurrencyCode the currency, and every trackEvent is recorded (event name plus a copy
 * of its values) in a list readable through a stand-in hook, and printed to System.out.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One recorded trackEvent call. */
    public static final class StandInEvent {

        private final String name;
        private final Map<String, Object> values;

        StandInEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(values));
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getValues() {
            return values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<StandInEvent> events = new ArrayList<StandInEvent>();

    private volatile String devKey;
    private volatile String currencyCode;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        System.out.println("AppsFlyerLib.startTracking: devKey " + (key == null ? "null" : "set"));
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
        System.out.println("AppsFlyerLib.setCurrencyCode: " + code);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        StandInEvent event = new StandInEvent(eventName, eventValues);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("AppsFlyerLib.trackEvent: " + event);
    }

    /** Stand-in hook: a copy of the tracked events, oldest first. */
    public static List<StandInEvent> getStandInEvents() {
        synchronized (events) {
            return new ArrayList<StandInEvent>(events);
        }
    }

    /** Stand-in hook: forgets the tracked events. */
    public static void clearStandInEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
