/*
 * Stand-in for the Facebook Android SDK's CallbackManager: the stand-in login and dialogs answer
 * their callbacks directly, so no activity result is ever theirs and onActivityResult returns
 * false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Always false here, unlike the SDK's manager, which returns true for requests it handles.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
