/*
 * Runs one Alipay payment using an order string and RCPaymentParams taken from the launching
 * Intent. PayTask.pay runs on a new thread, and its result comes back through mHandler on the main
 * thread. A "9000" status hands the result to ConfirmAlipayOrderTask for checking. Any other
 * status reports failure through the shared payment callback and closes the screen.
 */
package com.talrevik.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.talrevik.common.utils.PaymentUtils;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.user.bean.AlipayResult;
import com.talrevik.user.bean.RCPaymentParams;

public class AlipayActivity extends FragmentActivity {

	private static final int SDK_PAY_FLAG = 1;
	private static final String TAG = "AlipayActivity";
	private RCPaymentParams payArgs;
	private String alipayStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		payArgs = (RCPaymentParams) intent.getSerializableExtra("payArgs");
		alipayStr = intent.getStringExtra("alipayStr");
		// Without payment params nothing is paid: the screen finishes and the failure reaches the
		// payment callback.
		if (payArgs == null) {
			Log.e(TAG, "参数错误! 请传入productid 等参数");
			finish();
			onCallback(false, "intent args not found");
		} else {

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(AlipayActivity.this);
					String result = alipay.pay(alipayStr, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				//返回结果
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					//支付成功需告诉服务器，获得货币
					String resultInfo = payResult.getResult();
					//发送给服务器来验证，返回结果不在这里
					SDKAPITasks.ConfirmAlipayOrderTask confiramAlipayTask = new SDKAPITasks.ConfirmAlipayOrderTask(
							AlipayActivity.this, payArgs, resultInfo,
							PaymentUtils.getInstance().getCallback());
					// On this path the activity is handed to the task and is not finished here.
					confiramAlipayTask.execute();
				} else {
					// 其他值判断为支付失败
					String  resultInfo=payResult.getMemo();
					onCallback(false, resultInfo);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Notifies the callback from PaymentUtils when one is set, then finishes the activity in
	 * either case.
	 */
	private void onCallback(boolean isSuccess, String msg) {
		if (PaymentUtils.getInstance().getCallback() != null) {
			if (isSuccess) {
				PaymentUtils.getInstance().getCallback().paySucess(msg);
			} else {
				PaymentUtils.getInstance().getCallback().payFail(msg);
			}
		}
		finish();
	}
}
