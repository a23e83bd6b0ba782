/*
 * Maps the game's ISDKInstance calls onto TalreVikSDK and the Facebook share SDK, and passes each
 * outcome to the game's callbacks or to the log. CH_SDKInit has to come first, because it stores
 * the activity, the platform string and the Facebook CallbackManager that the login, pay, share
 * and notification methods rely on. CH_Login keeps the game's login callback so the account switch
 * and logout paths can report through it later. CH_EnterGame caches the role and zone that every
 * level update resends. Facebook dialog results only come back when the activity forwards them
 * through CH_SDKActivityResult.
 */
package com.dg.talnolix.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dg.dgnotifysdk.client.NotificationReceiver;
import com.dg.talnolix.callback.UserCenterCallBack;
import com.dg.talnolix.callback.UserLoginCallBack;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.talnolix.callback.SDKMsgCallBack;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.RCPaymentParams;
import com.talrevik.user.bean.User;
import com.wellavia.msyh.NutsApplication;

/**
 * The channel instance over the in-tree TalreVik SDK. Arguments arrive in the order CHSdkManager
 * passes them. Login results go to the game as platform id, platform string, user id, user name,
 * source id and token.
 */
public class RCSDKInstance implements ISDKInstance {
    private static final String TAG = "RCSDKInstance";
    /** The id and key NotificationReceiver accepts for a scheduled notification. */
    static final String NOTIFICATION_ID = "12345677";
    static final String NOTIFICATION_API_KEY = "32234234234";

    /**
     * Set only by CH_SDKInit; methods that use it before then throw NullPointerException.
     */
    private Activity activity;
    /**
     * The callback from the latest CH_Login; CH_UserLogout1 logs in again with it and
     * CH_UserLogout reports the logout to it.
     */
    private UserLoginCallBack loginCallBack;
    /**
     * Shared by every invite and share dialog; their registered callbacks fire only when
     * CH_SDKActivityResult passes the activity result on.
     */
    private CallbackManager callbackManager;
    /**
     * The second argument of each login Success; it starts as the rc_platform_str resource and
     * CH_SetPlatFormStr may replace it.
     */
    private String platFormStr;
    /**
     * True from CH_UserLogout1 until the next login success, which then reports SwitchUser before
     * Success and clears the flag.
     */
    private boolean switching;
    /**
     * Cached by CH_EnterGame and resent by each level update; they are null until CH_EnterGame has
     * run.
     */
    private String roleId, roleName, zoneId, zoneName;

    @Override
    public void CH_SDKInit(Activity mActivity, final SDKMsgCallBack SDKCallBack) {
        activity = mActivity;
        // Strings are looked up by resource name, so a missing rc_platform_str, rc_app_id or
        // rc_app_key entry fails here with Resources.NotFoundException.
        platFormStr = ResourceUtil.getString(activity, "rc_platform_str");
        // Created before any dialog can register on it.
        callbackManager = CallbackManager.Factory.create();
        TalreVikSDK.getInstance().initialization(activity, ResourceUtil.getString(activity, "rc_app_id"),
                ResourceUtil.getString(activity, "rc_app_key"), new TalreVikCallBack.InitSDKCallback() {
                    @Override
                    public void initSucess(String msg) {
                        // Only a successful init tells the game anything, and what it receives is
                        // the hot patch URL.
                        SDKCallBack.Md5UrlInited(SYS_GetHotPatchUrl());
                    }

                    @Override
                    public void initFail(String msg) {
                        // The failure is logged and SDKCallBack is not called.
                        Log.e(TAG, "initFail: " + msg);
                    }
                });
    }

    @Override
    public void CH_SDKInitByOnAppCreate(Application mApplication) {
    }

    @Override
    public void CH_SDKAppAttachBaseContext(Context mBase) {
    }

    @Override
    public String SYS_GetHotPatchUrl() {
        return NutsApplication.DOWNLOAD_URI;
    }

    @Override
    public void SYS_ReportConnectionLose(String scene, String cause) {
        Log.e(TAG, "connection lost in " + scene + ": " + cause);
    }

    @Override
    public int GetSourceID() {
        // Finds the integer resource rc_source_id by name and returns its value, so activity must
        // already be set by CH_SDKInit.
        return activity.getResources().getInteger(ResourceUtil.getId(activity, "rc_source_id", "integer"));
    }

    @Override
    public void Initialize(Application mApplication) {
    }

    @Override
    public void CH_Login(UserLoginCallBack mUserLoginCallBack) {
        // Kept so the switch and logout paths can report through the same callback later.
        loginCallBack = mUserLoginCallBack;
        TalreVikSDK.getInstance().login(activity, new TalreVikCallBack.UserCallBack() {
            @Override
            public void loginSuccess(User user) {
                // A login started by CH_UserLogout1 reports SwitchUser first and then the usual
                // Success, so the game gets both calls in that order.
                if (switching) {
                    switching = false;
                    loginCallBack.SwitchUser(user.getUserId(), user.getShowName());
                }
                // The platform id is a string resource parsed as a long; a value that is not a
                // whole number throws NumberFormatException here.
                loginCallBack.Success(Long.parseLong(ResourceUtil.getString(activity, "rc_platform_id")), platFormStr,
                        user.getUserId(), user.getShowName(), GetSourceID(), user.getToken());
            }

            @Override
            public void loginFail(User user) {
                // A null user gives an empty message instead of a NullPointerException.
                Log.e(TAG, "loginFail: " + (user == null ? "" : user.getErrorMessage()));
            }

            @Override
            public void loginCancel() {
                Log.i(TAG, "loginCancel");
            }

            @Override
            public void loginUnKnowException() {
                Log.e(TAG, "loginUnKnowException: the SDK is not initialised");
            }
        });
    }

    /**
     * Role data: server number and name, role id and name, level; the other values have no place in
     * the SDK's extended data.
     */
    @Override
    public void CH_EnterGame(String serverNo, String serverName, String roleId, String roleName, int level,
                             String profession, String groupId, String vip, String ce, String platformId) {
        this.roleId = roleId;
        this.roleName = roleName;
        // The game's server number and name become the SDK's zone id and name.
        this.zoneId = serverNo;
        this.zoneName = serverName;
        // Sends the cached role data at once through the level update path.
        CH_UserUpLevel(level);
    }

    /**
     * The game calls this on its own thread; the SDK's request shows a dialog, so it runs on the UI thread.
     */
    @Override
    public void CH_UserUpLevel(final int Level) {
        // roleId, roleName, zoneId and zoneName are read when the runnable runs, so a CH_EnterGame
        // that lands before then sends its newer values with this level.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TalreVikSDK.getInstance().setExtData(activity, roleId, roleName, zoneId, zoneName, String.valueOf(Level));
            }
        });
    }

    /**
     * Switch account: logs out and opens the account screen; the next login is reported as a switch.
     */
    @Override
    public void CH_UserLogout1() {
        // The order matters: the old session ends, the flag is set before CH_Login so its success
        // callback sees it, and then the login screen opens with the stored callback.
        TalreVikSDK.getInstance().loginOut(activity);
        switching = true;
        CH_Login(loginCallBack);
    }

    @Override
    public void CH_UserLogout() {
        // Read before loginOut so the Logout report names the session that is being ended.
        User user = currentUser();
        TalreVikSDK.getInstance().loginOut(activity);
        // Nothing is reported when no login callback was ever stored or no user was logged in.
        if (loginCallBack != null && user != null) {
            loginCallBack.Logout(user.getUserId(), user.getShowName());
        }
    }

    private User currentUser() {
        // Null whenever the SDK reports no login, even if a user is still stored.
        return SDKUtils.getInstance().isLogin() ? UserDataUtil.getInstance().getCurUser() : null;
    }

    /**
     * orderId, serverNo, productId, productName, price, pMoney, as CHSdkManager.ChPayAction passes them.
     */
    @Override
    public void CH_PayAction(String orderId, String serverNo, int productId, String productName, int price,
                             int pMoney) {
        User user = currentUser();
        // The user id is null when nobody is logged in; the product id goes to the SDK as its
        // decimal string, so 42 becomes "42".
        RCPaymentParams params = new RCPaymentParams(user == null ? null : user.getUserId(), serverNo, orderId,
                String.valueOf(productId), productName);
        // Every payment outcome is only logged.
        TalreVikSDK.getInstance().pay(activity, params, new TalreVikCallBack.PayCallBack() {
            @Override
            public void paySucess(String order) {
                Log.i(TAG, "paySucess " + order);
            }

            @Override
            public void payFail(String order) {
                Log.i(TAG, "payFail " + order);
            }

            @Override
            public void payCancel(String order) {
                Log.i(TAG, "payCancel " + order);
            }

            @Override
            public void payNetWorkError(String order) {
                Log.i(TAG, "payNetWorkError " + order);
            }

            @Override
            public void payClose(String order) {
                Log.i(TAG, "payClose " + order);
            }

            @Override
            public void unKnownException() {
                Log.i(TAG, "unKnownException");
            }

            @Override
            public void paying(String order) {
                Log.i(TAG, "paying " + order);
            }
        });
    }

    @Override
    public void CH_SetPlatFormStr(String mValues) {
        // Replaces the resource value read in CH_SDKInit for every later login Success.
        platFormStr = mValues;
    }

    @Override
    public void CH_UserInfoBind(String tokenResult) {
    }

    /**
     * type, title, description: a Facebook game request; its outcome goes to UserCallBack.
     */
    @Override
    public void UC_Invite(final int type, String title, String description, final UserCenterCallBack UserCallBack) {
        // A new dialog is made on each call and registers on the shared callbackManager, whose
        // callbacks fire once the result reaches CH_SDKActivityResult.
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The caller's type is echoed in each UCEvent so the game can tell which request
                // finished; the result text is success, cancel, or error: followed by the Facebook
                // message.
                UserCallBack.UCEvent(type, "success");
            }

            @Override
            public void onCancel() {
                UserCallBack.UCEvent(type, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                UserCallBack.UCEvent(type, "error:" + error.getMessage());
            }
        });
        dialog.show(new GameRequestContent.Builder().setTitle(title).setMessage(description).build());
    }

    /**
     * type, notification time in seconds since 1970, title, message: NotificationReceiver posts it then.
     * A later call of the same type replaces the earlier one.
     */
    @Override
    public void UC_SetNotification(int type, String time, String title, String message) {
        Intent intent = new Intent("com.dg.dgnotifysdk.client.SHOW_NOTIFICATION");
        // The explicit component sends the broadcast straight to NotificationReceiver.
        intent.setComponent(new ComponentName(activity, NotificationReceiver.class));
        intent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        intent.putExtra("NOTIFICATION_API_KEY", NOTIFICATION_API_KEY);
        intent.putExtra("NOTIFICATION_TITLE", title);
        intent.putExtra("NOTIFICATION_MESSAGE", message);
        intent.putExtra("NOTIFICATION_URI", "");
        // The request code is the type. PendingIntent identity ignores extras, so the same type
        // yields the same PendingIntent, FLAG_UPDATE_CURRENT swaps in the new title and message,
        // and AlarmManager.set then moves its alarm. Types 1 and 2 keep separate alarms.
        PendingIntent pending = PendingIntent.getBroadcast(activity, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The time is a decimal count of seconds, so "60" becomes 60000 ms after the epoch, and a
        // non-numeric string throws NumberFormatException. RTC_WAKEUP wakes the device, and since
        // API 19 set may deliver the alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(time) * 1000L, pending);
    }

    /**
     * type, title, link, image, description: a Facebook link share; its outcome goes to UserCallBack.
     */
    @Override
    public void UC_Share(final int type, String title, String url, String imageUrl, String description,
                         final UserCenterCallBack UserCallBack) {
        ShareDialog dialog = new ShareDialog(activity);
        // Same pattern as UC_Invite: results come back through callbackManager only after
        // CH_SDKActivityResult forwards them.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                UserCallBack.UCEvent(type, "success");
            }

            @Override
            public void onCancel() {
                UserCallBack.UCEvent(type, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                UserCallBack.UCEvent(type, "error:" + error.getMessage());
            }
        });
        // AUTOMATIC lets the Facebook SDK choose between its native and web share dialogs.
        dialog.show(new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description)
                .setContentUrl(Uri.parse(url)).setImageUrl(Uri.parse(imageUrl)).build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * The user center is the SDK's float menu.
     */
    @Override
    public void UC_ShowCenter() {
        TalreVikSDK.getInstance().showAssitive(activity);
    }

    /**
     * 1: the order list page, 2: the gift screen, any other: the service web site.
     */
    @Override
    public void UC_OpenUrlBYSDK(int type) {
        if (type == 1) {
            new SDKAPITasks.OrderListWebViewTask().execute();
        } else if (type == 2) {
            TalreVikSDK.getInstance().showGift(activity);
        } else {
            // The site address is the one stored in SDKUtils' init parameters.
            TalreVikGeneraryUsing.openUrl(activity, SDKUtils.getInstance().getInfo().getInitParams().getWebsite());
        }
    }

    @Override
    public void CH_SDKOnCreate() {
    }

    /**
     * MainActivity hands resume, pause and destroy to TalreVikSDK itself, so they are not passed on here.
     */
    @Override
    public void CH_SDKResume() {
    }

    @Override
    public void CH_SDKPause() {
    }

    @Override
    public void CH_SDKStop() {
    }

    @Override
    public void CH_SDKDestroy() {
    }

    @Override
    public void CH_SDKRestart() {
    }

    @Override
    public void CH_SDKNewIntent(Intent intent) {
    }

    @Override
    public void CH_SDKActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the TalreVik SDK and Facebook's callbackManager receive every activity result; the
        // invite and share callbacks depend on this forwarding.
        TalreVikSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void CH_SDKSaveInstanceState(Bundle outState) {
    }

    @Override
    public String helloWorld() {
        // Returns the tag "RCSDKInstance".
        return TAG;
    }
}
