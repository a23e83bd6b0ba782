/*
 * Exposes the SDK's public entry points as a lazily created singleton and forwards most calls to
 * the SDKUtils singleton, which holds the actual state. Beyond forwarding, it checks for a
 * logged-in user before showing the floating icon and serialises pay calls. It also runs an exit
 * confirmation dialog that either releases resources and kills the process or resumes the SDK.
 * Lifecycle and activity-result calls are passed straight through, so SDKUtils only sees them when
 * the host forwards them here.
 */
package com.talrevik.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.TalrevikSdkVersion;
import com.talrevik.sdk.activity.GiftActivity;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.RCPaymentParams;

public class TalreVikSDK {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TalreVikSDK _instance = null;
    private static String TAG = "TalreVikSDK";

    /**
     * <pre>
     *     初始化SDK
     * </pre>
     *
     * @param context
     */
    public void initialization(final Context context, final String appId, final String appKey,
                                final TalreVikCallBack.InitSDKCallback callback) {
        Log.d(TAG, "初始化SDK");
        SDKUtils.getInstance().onInit(context, appId, appKey, callback);
    }

    /**
     * <pre>
     *     执行用户登录
     * </pre>
     *
     * @param context
     */
    public void login(final Context context, final TalreVikCallBack.UserCallBack callback) {
        SDKUtils.getInstance().doLogin(context, callback);
    }

    /**
     * <pre>
     *     执行用户注销操作
     * </pre>
     *
     * @param context
     */
    public void loginOut(final Context context) {
        SDKUtils.getInstance().doLoginOut(context);
    }


    /**
     * The context argument is not passed on; only the callback reaches SDKUtils.
     */
    public void getGift(final Context context, final TalreVikCallBack.GiftCallback callback) {
        SDKUtils.getInstance().reqGiftMessage(callback);
    }

    /**
     * <pre>
     *     显示辅助栏
     * </pre>
     *
     * @param context 上下文对象
     */
    public void showAssitive(final Context context) {
        // Without a logged-in user the call does nothing, so no icon appears.
        if (SDKUtils.getInstance().isLogin()) {
            SDKUtils.getInstance().showAssitive(context);
        }
    }

    /**
     * <pre>
     *     开始执行支付
     * </pre>
     *
     * @param context
     * @param args
     * @param callback
     */
    public synchronized void pay(final Context context, final RCPaymentParams args,
                                 final TalreVikCallBack.PayCallBack callback) {
        // The synchronized method lets only one thread at a time start a payment through this
        // instance.
        SDKUtils.getInstance().onPayment(context, args, callback);
    }

    /**
     * <pre>
     * 设置角色扩展数据。
     * </pre>
     *
     * @param context   上下文对象
     * @param roleId    角色ID
     * @param roleName  角色名称
     * @param zoneId    区服ID
     * @param zoneName  区服名称
     * @param roleLevel 角色等级
     */
    public void setExtData(final Context context, final String roleId, final String roleName,
                           final String zoneId, final String zoneName, final String roleLevel) {
        SDKUtils.getInstance().onSetExtData(context, roleId, roleName, zoneId, zoneName, roleLevel);
    }

    /**
     * <pre>
     *     获取当前SDK的版本信息
     * </pre>
     *
     * @return SDK版本
     */
    public String getSdkVersion() {
        // A build-time constant; no SDK state is read.
        return TalrevikSdkVersion.BUILD;
    }

    public void sendLocalNotification(String notificationId) {
        SDKUtils.getInstance().sendLocalNotification(notificationId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        SDKUtils.getInstance().onResume();
    }

    public void onPause() {
        SDKUtils.getInstance().onPause();
    }

    /**
     * <pre>
     *     退出
     * </pre>
     *
     * @param context  上下文对象
     * @param callback 回调监听 可空
     */
    public void exit(final Context context, final TalreVikCallBack.ExitCallback callback) {
        // A null context only logs and returns, so the callback gets neither success nor cancel.
        if (context == null) {
            Log.e(TAG, "context is empty");
            return;
        }
        // Paused while the dialog is open. Cancel resumes, with or without a callback.
        SDKUtils.getInstance().onPause();
        String title = ResourceUtil.getString(context, "RCSDK_EXIT_TITLE_DIALOG");
        String message = ResourceUtil.getString(context, "RCSDK_EXIT_MESSAGE_DIALOG");
        // The cast requires an Activity; any other context type throws ClassCastException here.
        final Activity theActivity = (Activity) context;
        new AlertDialog.Builder(theActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
                .setMessage(message)// 设置内容
                .setPositiveButton(theActivity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            // 设置确定按钮
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (callback != null) {
                                    callback.success();
                                }
                                // Confirming reports success first, then releases SDK resources
                                // and kills this process, so nothing after killProcess runs.
                                TalreVikSDK.this.release();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                .setNegativeButton(theActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKUtils.getInstance().onResume();
                        if (callback != null) {
                            callback.cancel();
                        }
                    }
                }).create().show();
    }

    public void showGift(Context context) {
        // Uses SDKUtils.appContext rather than the given context.
        GiftActivity.startForGift(SDKUtils.getInstance().appContext);
    }

    /**
     * 清空缓存资源
     */
    public void release() {
        // Also called from exit's OK handler just before the process is killed.
        SDKUtils.getInstance().release();
    }

    private TalreVikSDK() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized TalreVikSDK getInstance() {
        if (_instance == null) {
            _instance = new TalreVikSDK();
        }
        return _instance;
    }

}
