/*
 * Handles the reply to SDK initialization from SDKInitTask. The parsed bean is stored as the init
 * parameters in SDKUtils' info, and a push registration service is started when the Play services
 * check passes. The callback then gets initFail with the server message, or initSucess. After the
 * dialog closes, a LoadLocalNotificationByTypeTask runs for the timing push type, so local
 * notifications load after every successful HTTP reply, whatever its error code.
 */
package com.talrevik.sdk.api;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.GcmUitls;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.gcm.RegistrationIntentService;
import com.talrevik.user.bean.SDKInitBean;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class SDKInitResponseHandler extends JsonHttpResponseHandler {
    final SDKAPITasks.SDKInitTask task;

    SDKInitResponseHandler(SDKAPITasks.SDKInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Log.i("SDKInitTask", response.toString());
        SDKInitBean bean = null;
        try {
            // Parsing and storing share one try block; if parsing throws, setInitParams is skipped
            // and bean stays null, which later reports initFail.
            bean = new Gson().fromJson(response.toString(), SDKInitBean.class);
            SDKUtils.getInstance().getInfo().setInitParams(bean);
        } catch (Exception e) {
            Log.e("SDKInitTask", e.getMessage());
        }

        //注册gcm
        if(GcmUitls.checkPlayServices(task.context)){

            Log.i("SDKInitTask","start service RegistrationIntentService");
            Intent intent=new Intent(task.context, RegistrationIntentService.class);
            task.context.startService(intent);
        }
        Log.i("SDKInitTask", "当前语言:" + ResourceUtil.getCurrentLanguage());
        // A null bean and a nonzero code both take the failure path; for null the message stays
        // empty, so an unparsable reply yields initFail with an empty string.
        if (bean == null || bean.getErrorCode() != 0) {
            if (task.callback != null) {
                String err = "";
                if (bean != null) {
                    err = bean.getErrorMessage();
                }
                task.callback.initFail(err);
            }
        } else {
            if (task.callback != null) {
                task.callback.initSucess("");
            }
        }
        task.pdialog.dismiss();
        //加载本地消息
        new SDKAPITasks.LoadLocalNotificationByTypeTask(task.context).execute(SDKAPITasks.PUSH_TYPE_TIMING);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if(task.callback!=null){
            // The HTTP status is appended to the message; for example, a 500 reply gives "init
            // call error! error code is: 500".
            task.callback.initFail("init call error! error code is: "+statusCode);
        }

        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if(task.callback!=null){
            // The text-body failure reports the same status-based message as the JSON-object one
            // above.
            task.callback.initFail("init call error! error code is: "+statusCode);
        }

        task.pdialog.dismiss();
    }
}
