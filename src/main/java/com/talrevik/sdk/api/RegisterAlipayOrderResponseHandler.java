/*
 * Handles the server reply to an Alipay order registration made by RegisterAlipayOrderTask,
 * reading and updating that task's context, payment args, callback and progress dialog. A parsed
 * reply with error code 0 writes the order details into the task's args and opens the Alipay
 * activity with them. A nonzero code shows the server message as a toast and reports payFail. Each
 * success path ends by dismissing the task's progress dialog.
 */
package com.talrevik.sdk.api;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.sdk.activity.AlipayActivity;
import com.talrevik.user.bean.AlipayPayment;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class RegisterAlipayOrderResponseHandler extends JsonHttpResponseHandler {
    /**
     * Source of the context, args, callback and progress dialog that every handler method below
     * uses.
     */
    final SDKAPITasks.RegisterAlipayOrderTask task;
    RegisterAlipayOrderResponseHandler(SDKAPITasks.RegisterAlipayOrderTask task){
        this.task=task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Gson maps reply fields onto AlipayPayment by name; a null result is treated as a failed
        // payment with an empty message.
        AlipayPayment payment = new Gson().fromJson(response.toString(), AlipayPayment.class);
        if (payment == null) {
            if (task.callback != null) {
                task.callback.payFail("");
            }
        } else {
            // An error code of 0 means the server accepted the order, so its id, price and unit
            // are copied into the shared payment args, which go to the Alipay screen with the
            // order string.
            if (payment.getErrorCode() == 0) {
                task.args.setOrderId(String.valueOf(payment.getOrderId()));
                task.args.setGoodsPrice(payment.getPrice());
                task.args.setGoodsPriceUnit(payment.getUnit());
                Intent intent = new Intent(task.context, AlipayActivity.class);
                intent.putExtra("payArgs", task.args);
                intent.putExtra("alipayStr", payment.getAlipayStr());
                task.context.startActivity(intent);
            } else {
                DialogUtils.showToast(task.context, payment.getErrorMessage());
                if (task.callback != null) {
                    task.callback.payFail(payment.getErrorMessage());
                }
            }
        }
        // Runs after the outcome is dispatched, so the dialog closes on every success path,
        // including a nonzero error code and a null parse.
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // An error body that parsed as a JSON object only closes the dialog; no callback is
        // invoked.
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
        // The body did not parse as JSON, so it is logged as raw text before the callback gets
        // payNetWorkError with an empty message.
        Log.e("RegisterAlipayOrderTask",responseString);
        if(task.callback!=null){
            task.callback.payNetWorkError("");
        }
        task.pdialog.dismiss();
    }
}
