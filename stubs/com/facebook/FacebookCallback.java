/*
 * Stand-in for the Facebook Android SDK's FacebookCallback: the result listener of login and the
 * share/request dialogs.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
