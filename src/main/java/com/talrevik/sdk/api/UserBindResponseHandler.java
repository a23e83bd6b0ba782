/*
 * Handles the reply to an account bind request from UserBindTask, using the shared login-result
 * flow. Error code 0 closes the account window, stores the returned user as current and calls
 * loginSuccess. A nonzero code toasts the server message and calls loginFail with that user. Every
 * failure overload closes the progress dialog before its login check.
 */
package com.talrevik.sdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKConstant;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.user.bean.User;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class UserBindResponseHandler extends JsonHttpResponseHandler {
    final SDKAPITasks.UserBindTask task;

    UserBindResponseHandler(SDKAPITasks.UserBindTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        User callRet = null;
        try {
            // Exceptions from parsing are logged and leave callRet null, which is handled just
            // below.
            callRet = new Gson().fromJson(response.toString(), User.class);
        } catch (Exception e) {
            Log.e("UserBindTask", e.getMessage());
        }
        // An unparsable reply is reported as a synthetic user with the login-fail code.
        if (callRet == null) {
            if (task.callback != null) {
                User user = new User();
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        } else {
            // Zero is the only accepted code; any other value, even a positive one, takes the
            // toast-and-loginFail branch.
            if (callRet.getErrorCode() == 0) {
                // The account window closes before the user is stored, and both happen before
                // loginSuccess.
                AccountUtils.getInstance().closeWindow(task.context);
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
        task.pdialog.dismiss();
    }

    /**
     * Every failure overload reports the login-fail code only when nobody is logged in, so a bind
     * attempt from a logged-in session fails silently.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The raw text body gets the library's default handling before the dialog closes.
        super.onFailure(statusCode, headers, responseString, throwable);
        task.pdialog.dismiss();
        if (!SDKUtils.getInstance().isLogin()) {
            if (task.callback != null) {
                User user = new User();
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // Dismissed before the login check, so the dialog closes even when no callback follows.
        task.pdialog.dismiss();
        if (!SDKUtils.getInstance().isLogin()) {
            if (task.callback != null) {
                User user = new User();
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // This overload skips super and goes straight to dismissal and the same login check.
        task.pdialog.dismiss();
        if (!SDKUtils.getInstance().isLogin()) {
            if (task.callback != null) {
                User user = new User();
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        }
    }
}
