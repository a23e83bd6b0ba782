package com.dg.dgnotifysdk.client;

public class LogUtil {

    /**
     * Make a tag, which is the prefix "Androidpn_" plus the Class's simple
     * name.
     */
    public static String makeLogTag(Class cls) {
        // For example, NotificationReceiver.class gives "Androidpn_NotificationReceiver".
        return "Androidpn_" + cls.getSimpleName();
    }

}
