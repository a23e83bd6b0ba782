/*
 * Starts the SDK's payment flow from one shared instance. initPage stores the activity, purchase
 * parameters and result callback in fields, then routes on how many payment channels the init
 * parameters enable: none gives a toast, one is routed at once, and several open
 * PaymentTypeActivity. onPaymentTypeSelected hands the chosen id, with the stored fields, to the
 * Google Play, Alipay or third-party task.
 */
package com.talrevik.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.activity.PaymentTypeActivity;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.RCPaymentParams;

/**
 * Description：支付工具类
 */
public class PaymentUtils {

	private static String TAG = "PaymentUtils";
	private static PaymentUtils _instance = null;
	private Activity activity;
	private TalreVikCallBack.PayCallBack callback;
	private RCPaymentParams args;

	private PaymentUtils() {

	}

	/**
	 * The context must be an Activity, because it is cast to one and later used for activities and
	 * toasts. The fields are overwritten even when SDKUtils reports a screen already showing and
	 * nothing else happens.
	 */
	public void initPage(Context context, RCPaymentParams rcParams,
			TalreVikCallBack.PayCallBack callbackListener) {
		this.activity = (Activity) context;
		this.callback = callbackListener;
		this.args = rcParams;

		Log.i(TAG, "启动支付界面...");
		if (SDKUtils.getInstance().isShowing()) {
			Log.e(TAG, "支付界面已存在! 请等待处理结束...");
		} else {
			// 获取可用支付渠道
			int[] payChList = SDKUtils.getInstance().getInfo().getInitParams()
					.getPayChannelList();
			if (payChList == null || payChList.length == 0) {
				DialogUtils.showToast(activity,
						ResourceUtil.string("RCSDK_PAYMENT_NOT_OPEN"));
			} else if (payChList.length == 1) {
				// With exactly one enabled channel the selection screen is skipped and that id is
				// routed directly.
				int payChId = payChList[0];
				onPaymentTypeSelected(payChId);
			} else {
				showPaymentTypeSelect();
			}
		}
	}

	private void showPaymentTypeSelect() {
		Intent nextIntent = new Intent(activity, PaymentTypeActivity.class); // 启动支付方式选择界面
		activity.startActivity(nextIntent);
		activity.overridePendingTransition(ResourceUtil.animLeft(),
				ResourceUtil.animRight()); // 载入切换动画
	}

	private void startPayment() { // 请求产生订单ID
		// Checks run in order: missing parameters, then an empty goods id. An order registration
		// task starts only when both pass.
		if (args == null) {
			DialogUtils.showToast(activity,
					ResourceUtil.string("OTKPaymentArgsNotExist"));
		} else if (StringUtils.isEmpty(args.getGameGoodsId())) {
			DialogUtils.showToast(activity,
					ResourceUtil.string("OTKProductIdNotExist"));
		} else {
			new SDKAPITasks.RegisterOrderTask(activity, args,
					callback).execute();
		}
	}

	// payId 支付渠道id
	private void doThirdPartyPay(int payId) {
		new SDKAPITasks.RegisterThirdPartyPaymentTask(activity, args,
				callback).execute("" + payId);
	}

	/**
	 * Relies on the activity, parameters and callback stored by initPage, so initPage must run
	 * first. The Google Play and Alipay ids are parsed from SDKChannelEnum's string map on each
	 * call.
	 */
	public void onPaymentTypeSelected(int payMethod) {

		int googleChanelId = Integer
				.parseInt(SDKChannelEnum.paymentChannel
						.get(SDKChannelEnum.PaymentChannel.GOOLE_PLAY));
		// Google Play goes through the order-registration task, Alipay through its own order task;
		// every other id goes to the third-party task with the id passed as a string.
		if (payMethod == googleChanelId) {
			startPayment();
		} else if (payMethod == Integer.parseInt(SDKChannelEnum.paymentChannel
				.get(SDKChannelEnum.PaymentChannel.ALIPAY))) {
			new SDKAPITasks.RegisterAlipayOrderTask(activity, args,
					callback).execute();
		} else {
			doThirdPartyPay(payMethod);
		}
	}

	public TalreVikCallBack.PayCallBack getCallback() {
		return callback;
	}

	public void release() {
	}

	/**
	 * Lazily creates the one instance, so state stored by initPage carries over into later calls.
	 */
	public static PaymentUtils getInstance() {
		if (_instance == null) {
			_instance = new PaymentUtils();
		}
		return _instance;
	}
}
