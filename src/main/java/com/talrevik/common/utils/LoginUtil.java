/*
 * Announces a completed login with an app-internal broadcast that carries the user id, login name
 * and phone.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.content.Intent;

import com.talrevik.user.bean.User;

public class LoginUtil {

    public static final String ACTION_LOGIN = "com.talrevik.sdk.action.LOGIN";

    /**
     * Tells the app's receivers that an account has logged in.
     */
    public static void sendLoginBroadcast(Context context, User user, String phone) {
        Intent intent = new Intent(ACTION_LOGIN);
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("loginName", user.getLoginName());
        intent.putExtra("phone", phone);
        context.sendBroadcast(intent);
    }
}
