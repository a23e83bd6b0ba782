/*
 * Handles the reply to account registration from RegisterTask and turns it into login callbacks. A
 * parsed reply with error code 0 becomes the current user in UserDataUtil, closes the account
 * window and is passed to loginSuccess. A nonzero code shows its message and passes the same user
 * to loginFail. Network failures report loginFail with null.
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

class RegisterResponseHandler extends JsonHttpResponseHandler {

    final SDKAPITasks.RegisterTask task;
     RegisterResponseHandler(SDKAPITasks.RegisterTask task){
         this.task=task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        User callRet = null;
        try {
            // Parse errors are caught and logged, so they fall into the null-result branch instead
            // of escaping the callback.
            callRet = new Gson().fromJson(response.toString(), User.class);
        } catch (Exception e) {
            Log.e("RegisterTask", e.getMessage());
        }
        if (callRet == null) {
            if (task.callback != null) {
                User user = new User();
                // A null parse result is reported as a synthetic user carrying the login-fail code.
                user.setErrorCode(SDKConstant.RC_PLATFORM_LOGIN_FAIL);
                task.callback.loginFail(user);
            }
        } else {
            if (callRet.getErrorCode() == 0) {
                // The user is stored before the window closes and before loginSuccess, so the
                // callback can already read it as current.
                UserDataUtil.getInstance().setCurUser(callRet);
                AccountUtils.getInstance().closeWindow(task.context);
                if (task.callback != null)
                    task.callback.loginSuccess(callRet);
            } else {
                DialogUtils.showToast(task.context, callRet.getErrorMessage());
                if (task.callback != null)
                    task.callback.loginFail(callRet);
            }
        }
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Here the dialog is dismissed before the callback, the reverse of the order in onSuccess.
        task.pdialog.dismiss();
        if (task.callback != null) {
            task.callback.loginFail(null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        task.pdialog.dismiss();
        if (task.callback != null) {
            task.callback.loginFail(null);
        }
    }
}
