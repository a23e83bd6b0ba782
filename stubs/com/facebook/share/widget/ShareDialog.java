/*
 * Stand-in for the Facebook Android SDK's ShareDialog. No dialog is shown: show() answers the
 * registered callback at once, with onSuccess and a new post id ("<user id>_<number>", the user
 * being the one of the current AccessToken, "0" when there is none), or with onCancel when a run
 * or test switched the stand-in user to cancelling.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.concurrent.ThreadLocalRandom;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private static volatile boolean standInCancels = false;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        // Content and mode are ignored; without a registered callback nothing happens, and the
        // callback runs before show returns.
        FacebookCallback<Sharer.Result> target = callback;
        if (target == null) {
            return;
        }
        if (standInCancels) {
            target.onCancel();
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        String userId = token != null && token.getUserId() != null ? token.getUserId() : "0";
        long number = ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L);
        target.onSuccess(new Sharer.Result(userId + "_" + number));
    }

    /** Stand-in hook: true makes following shares answer onCancel; false (the default) shares. */
    public static void setStandInCancels(boolean cancels) {
        standInCancels = cancels;
    }
}
