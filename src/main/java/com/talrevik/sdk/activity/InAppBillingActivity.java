/*
 * Runs a Google Play in-app purchase for the product in the "payArgs" extra through InAppBilling,
 * and reacts to its listener callbacks. If the item is already owned, it reconnects with the third
 * argument true; the log calls this starting consumption, and after a successful consume it
 * reconnects to buy again. A successful purchase stores the data and signature on payArgs, records
 * it with InAppBillingUtil and confirms the order with ConfirmOrderTask. Cancel, failure and
 * not-owned report payFail and then close through onBackPressed, which disposes the helper.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.InAppBilling;
import com.talrevik.common.utils.InAppBillingUtil;
import com.talrevik.common.utils.PaymentUtils;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.user.bean.RCPaymentParams;

public class InAppBillingActivity extends Activity implements InAppBilling.InAppBillingListener{

	private static final String TAG = "InAppBillingActivity";

	// (arbitrary) request code for the purchase flow
	private static final int PURCHASE_REQUEST_CODE = 1;

	private InAppBilling inAppBilling;
	private RCPaymentParams payArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra the activity finishes and reports failure, and the return keeps
		// billing from ever being started.
		payArgs = (RCPaymentParams) getIntent().getSerializableExtra("payArgs");
		if(payArgs == null){
			Log.e(TAG, "参数错误! 请传入productid 等参数");
			finish();
			
			onCallback(false, "intent args not found");
			return;
		}

		// The public key comes from the SDK init params, so those must be loaded before a purchase
		// starts.
		String base64EncodedPublicKey = SDKUtils.getInstance().getInfo().getInitParams().getGoogleKey();

		// 创建服务
		if (inAppBilling == null) {
			inAppBilling = new InAppBilling(this, this, base64EncodedPublicKey, PURCHASE_REQUEST_CODE);
		}
		
		inAppBilling.startServiceConnection("inapp", payArgs.getGameGoodsId(), false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (inAppBilling == null || requestCode != PURCHASE_REQUEST_CODE) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			inAppBilling.onActivityResult(resultCode, data);
		}
	}


	@Override
	public void inAppBillingBuySuccsess(String signature, String purchaseData) {
		Log.e(TAG, "购买成功 启动消耗! " + "signature:" + signature + "  purchaseData:" + purchaseData);
		// An empty purchase or signature closes the screen without calling either payment
		// callback.
		if(StringUtils.isEmpty(purchaseData) || StringUtils.isEmpty(signature)){
			onBackPressed();
			return;
		}
		payArgs.setPurchaseData(purchaseData);
		payArgs.setPurchaseCode(signature);
		InAppBillingUtil.getInstance().addPurchaseData(payArgs);
		
		
		// The payment callback goes to ConfirmOrderTask, so success is reported from there, not
		// from this activity.
		new SDKAPITasks.ConfirmOrderTask(this, payArgs, PaymentUtils.getInstance().getCallback()).execute();
	}

	/**
	 * 道具已拥有时, 先消耗该道具再重新购买
	 */
	@Override
	public void inAppBillingItemAlreadyOwned() {
		Log.e(TAG, "道具已存在 启动消耗:" + payArgs.getGameGoodsId());
		
		inAppBilling.startServiceConnection("inapp", payArgs.getGameGoodsId(), true);
	}

	@Override
	public void inAppBillingCanceled() {
		Log.i(TAG, "支付取消!");
		onCallback(false, "pay cancel");
		onBackPressed();
	}

	@Override
	public void inAppBillingConsumeSuccsess() {
		Log.i(TAG, "消耗成功 启动订单确认流程");
		// After consumption the same product is bought again with the consume flag false.
		inAppBilling.startServiceConnection("inapp", payArgs.getGameGoodsId(), false);
	}

	@Override
	public void inAppBillingItemNotOwned() {
		Log.i(TAG, "道具不存在");
		onCallback(false, "inAppBillingItemNotOwned");
		onBackPressed();
	}

	@Override
	public void inAppBillingFailure(String errorMessage) {
		String msg = "支付失败" + errorMessage;
		Log.i(TAG, msg);
		DialogUtils.showToast(this, errorMessage);
		
		onCallback(false, errorMessage);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (inAppBilling != null) {
			inAppBilling.dispose();
		}
		finish();
	}

	/**
	 * Does nothing when no payment callback is registered in PaymentUtils.
	 */
	private void onCallback(boolean isSuccess, String msg){
		if(PaymentUtils.getInstance().getCallback() != null){
			if(isSuccess){
				PaymentUtils.getInstance().getCallback().paySucess(msg);
			}else{
				PaymentUtils.getInstance().getCallback().payFail(msg);
			}
		}
	}

}
