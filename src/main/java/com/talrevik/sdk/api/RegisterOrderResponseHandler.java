/*
 * Handles the server reply to an order registration from RegisterOrderTask and routes an accepted
 * order to a payment channel. With error code 0, the task's args get the order id, price and unit.
 * The handler then opens the in-app billing screen when the server names the Google Play channel;
 * for any other channel it passes the same args and callback to a RegisterThirdPartyPaymentTask.
 * Nonzero codes show a toast and report payFail, and every success path closes the task's progress
 * dialog.
 */
package com.talrevik.sdk.api;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.activity.InAppBillingActivity;
import com.talrevik.user.bean.Payment;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class RegisterOrderResponseHandler extends JsonHttpResponseHandler {
    final SDKAPITasks.RegisterOrderTask task;
    RegisterOrderResponseHandler(SDKAPITasks.RegisterOrderTask task){
        this.task=task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Payment payment = new Gson().fromJson(response.toString(), Payment.class);
        if (payment == null) {
            if (task.callback != null) {
                task.callback.payFail("");
            }
        } else {
            // Zero is the accepted code; the args are updated before the channel branch, so both
            // the billing screen and the third-party task see the server's order id and price.
            if (payment.getErrorCode() == 0) {
                task.args.setOrderId(String.valueOf(payment.getOrderId()));
                task.args.setGoodsPrice(payment.getPrice());
                task.args.setGoodsPriceUnit(payment.getUnit());
                String payChannel = payment.getPayChannel();
                // Only the Google Play entry of the channel table selects in-app billing; every
                // other channel string goes to the third-party task.
                if (SDKChannelEnum.paymentChannel.get(SDKChannelEnum.PaymentChannel.GOOLE_PLAY).equals(payChannel)) {
                    Intent intent = new Intent(task.context, InAppBillingActivity.class);
                    // The args go into a Bundle as a Serializable under the payArgs key.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payArgs", task.args);
                    intent.putExtras(bundle);
                    task.context.startActivity(intent);
                } else {
                    // The channel string becomes the task's execute argument, and this handler's
                    // callback is passed on, so later payment results come from that task.
                    new SDKAPITasks.RegisterThirdPartyPaymentTask(task.context, task.args, task.callback).execute(payChannel);
                }

            } else {
                DialogUtils.showToast(task.context, payment.getErrorMessage());
                if (task.callback != null) {
                    task.callback.payFail(payment.getErrorMessage());
                }
            }
        }
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Unlike the Alipay handler, a JSON-object error body here reports payNetWorkError before
        // the dialog closes.
        if(task.callback!=null){
            task.callback.payNetWorkError("");
        }
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // A JSON-array error body gets only the library's default handling and a dialog dismissal,
        // with no callback.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        task.pdialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Log.e("RegisterOrderTask",responseString);
        if(task.callback!=null){
            task.callback.payNetWorkError("");
        }
        task.pdialog.dismiss();
    }
}
