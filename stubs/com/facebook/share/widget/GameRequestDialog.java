/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog. No friend picker is shown: show()
 * answers the registered callback at once, with onSuccess and a Result naming the friends a run
 * or test set with setStandInRecipients (none by default), or with onCancel when the stand-in user
 * was switched to cancelling.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {

    public static final class Result {

        private final List<String> requestRecipients;

        private Result(List<String> requestRecipients) {
            this.requestRecipients = Collections.unmodifiableList(new ArrayList<String>(requestRecipients));
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private static volatile boolean standInCancels = false;
    private static volatile List<String> standInRecipients = Collections.emptyList();

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        // The content is ignored and no dialog appears; without a registered callback the call
        // does nothing at all.
        FacebookCallback<Result> target = callback;
        if (target == null) {
            return;
        }
        if (standInCancels) {
            target.onCancel();
            return;
        }
        target.onSuccess(new Result(standInRecipients));
    }

    /** Stand-in hook: true makes following requests answer onCancel; false (the default) sends. */
    public static void setStandInCancels(boolean cancels) {
        standInCancels = cancels;
    }

    /** Stand-in hook: the friend ids following requests go to; no argument means none. */
    public static void setStandInRecipients(String... userIds) {
        standInRecipients = userIds == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(userIds)));
    }
}
