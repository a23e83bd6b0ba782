/*
 * Handles the reply to a login request from UserLoginTask. A parsed reply with error code 0 closes
 * the account window, becomes the current user and goes to loginSuccess. A nonzero code shows the
 * server message and goes to loginFail with that user. Network failures close the dialog and call
 * loginFail with null, so the callback receives a null user in that case.
 */
package com.talrevik.sdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKConstant;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.user.bean.User;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class UserLoginResponseHandler extends JsonHttpResponseHandler {

    final SDKAPITasks.UserLoginTask task;

    UserLoginResponseHandler(SDKAPITasks.UserLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        User callRet = null;
        // Any parse exception is logged and leaves callRet null.
        try {
            callRet = new Gson().fromJson(response.toString(), User.class);
        } catch (Exception e) {
            Log.e("UserLoginTask", e.getMessage());
        }
        // An unparsable reply becomes a synthetic user with the login-fail code, while network
        // failures below pass null instead.
        if (callRet == null) {
            if (task.callback != null) {
                User user = new User();
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        } else {
            if (callRet.getErrorCode() == 0) {
                AccountUtils.getInstance().closeWindow(task.context);
                // Stored after the window closes and before loginSuccess, so the callback can read
                // it as the current user.
                UserDataUtil.getInstance().setCurUser(callRet);
                if (task.callback != null) {
                    task.callback.loginSuccess(callRet);
                }
            } else {
                DialogUtils.showToast(task.context, callRet.getErrorMessage());
                if (task.callback != null) {
                    task.callback.loginFail(callRet);
                }

            }
        }
        // Reached on every onSuccess path, so the dialog closes even when no callback is set.
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        task.pdialog.dismiss();
        if (task.callback != null) {
            task.callback.loginFail(null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Unlike the text-body overload above, this one skips super and goes straight to dismissal
        // and loginFail with null.
        task.pdialog.dismiss();
        if (task.callback != null) {
            task.callback.loginFail(null);
        }
    }
}
