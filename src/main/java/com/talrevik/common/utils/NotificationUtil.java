/*
 * Posts the title and message of each server-sent notification through NotificationUitls, using
 * the app context stored in SDKUtils.
 */
package com.talrevik.common.utils;

import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.user.bean.NotificationParams;

/**
 * Shows the local notifications the server sends.
 */
public class NotificationUtil {

    /**
     * All notifications share one fixed id, so each new one replaces the one still shown.
     */
    private static final int LOCAL_NOTIFICATION_ID = 10000002;
    private static NotificationUtil _instance = null;

    public static NotificationUtil getInstance() {
        if (_instance == null) {
            _instance = new NotificationUtil();
        }
        return _instance;
    }

    public void showNotification(NotificationParams params) {
        NotificationUitls.sendNotification(SDKUtils.getInstance().appContext, LOCAL_NOTIFICATION_ID,
                params.getTitle(), params.getMessage());
    }
}
