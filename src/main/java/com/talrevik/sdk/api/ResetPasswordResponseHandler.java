/*
 * Handles the reply to a password reset from ResetPasswordTask; a successful reset logs the
 * returned user in. Error code 0 closes the account window, stores the user as current and calls
 * loginSuccess. A nonzero code shows the server message and calls loginFail with that user. The
 * failure overloads only pass to the library's default handling and dismiss the progress dialog.
 */
package com.talrevik.sdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.user.bean.User;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class ResetPasswordResponseHandler extends JsonHttpResponseHandler {
    final SDKAPITasks.ResetPasswordTask task;

    ResetPasswordResponseHandler(SDKAPITasks.ResetPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        User callRet = null;
        try {
            callRet = new Gson().fromJson(response.toString(), User.class);
        } catch (Exception e) {
            Log.e("ResetPasswordTask", e.getMessage());
        }
        // If parsing yields null, no callback runs; only the dialog is dismissed below.
        if (callRet != null) {
            if (callRet.getErrorCode() == 0) {
                // Unlike registration, the window closes before the user is stored; both finish
                // before loginSuccess runs.
                AccountUtils.getInstance().closeWindow(task.context);
                UserDataUtil.getInstance().setCurUser(callRet);
                if (task.callback != null) {
                    task.callback.loginSuccess(callRet);
                }
            } else {
                // The error message comes straight from the reply and is shown as a toast before
                // loginFail.
                DialogUtils.showToast(task.context, callRet.getErrorMessage());
                if (task.callback != null) {
                    task.callback.loginFail(callRet);
                }
            }
        }
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        task.pdialog.dismiss();
    }
}
