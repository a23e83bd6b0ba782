/*
 * Central state and entry points for the SDK: init, login, payment, role data, gifts,
 * notifications and a floating assistive window. onInit validates input, parses config into
 * AppInfo and runs an init task; on success that task sets up third-party channels, user data and
 * billing, then sets isInit. doLogin stores the game's callback and starts AccountUtils with
 * loginCenter. On success loginCenter sets isLogin, shows the float window, forwards the result
 * and checks unconfirmed purchases. Most entry points do nothing unless isInit, and often isLogin,
 * is set, so onInit then doLogin must come first.
 */
package com.talrevik.sdk.api.wrapper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talrevik.common.utils.InAppBillingUtil;
import com.talrevik.common.utils.PaymentUtils;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.assitive.Assitive;
import com.talrevik.sdk.center.analytics.AnalyticsEvents;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.AccountThirdBean;
import com.talrevik.user.bean.AppInfo;
import com.talrevik.user.bean.RCPaymentParams;
import com.talrevik.user.bean.SDKConfigBean;
import com.talrevik.user.bean.User;

import java.util.List;
import java.util.Map;

/**
 * @Description: SDK流程
 */
public class SDKUtils {

    private static SDKUtils _instance = null;

    private static String TAG = "SDKUtils";

    /**
     * The Activity passed to onInit, used for the init task, float window, analytics and
     * notifications; it is null before onInit.
     */
    public Activity appContext;

    /**
     * Set only when the init task succeeds, and checked by most public methods.
     */
    private boolean isInit;

    /**
     * Set on login success and cleared by doLoginOut. It gates payment, role data, gifts and float
     * window visibility.
     */
    private boolean isLogin;

    private Assitive floatWindow;

    private WindowManager windowManager;

    private AppInfo info;

    /**
     * Kept for callers through isShowing and setShowing; this class does not otherwise use it.
     */
    private boolean isShowing;

    @SuppressWarnings("unused")
    private Map<String, String> thirdchannels;

    /**
     * Id of the last user seen in loginSuccess. It is kept when a later success carries a null
     * user, and it is sent with gift requests.
     */
    private String userId;

    /**
     * Internal login callback handed to AccountUtils. Each event is forwarded to sdkSendCallback
     * when one is set, and success also updates SDK state.
     */
    private TalreVikCallBack.UserCallBack loginCenter = new TalreVikCallBack.UserCallBack() {

        @Override
        public void loginUnKnowException() {
            if(sdkSendCallback != null){
                sdkSendCallback.loginUnKnowException();
            }

        }

        @Override
        public void loginSuccess(User user) {
            isLogin = true;

            // The float window is added only once, because windowManager stays set after the first
            // successful login and later logins skip this block. The block is also skipped when
            // the config turns the assistive window off.
            if (isAssativeOpen() && windowManager == null) {
                windowManager = reInitWm(appContext);
                // getLayoutParams also creates floatWindow, so it must run before floatWindow is
                // used on the next line.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();

                floatWindow.setVisibility(View.VISIBLE);
                try {
                    // The system can refuse an overlay window; the exception is caught and logged,
                    // and the login goes on.
                    windowManager.addView(floatWindow, layoutParams);
                } catch (Exception e) {
                    Log.i("znh", "未授予权限");
                }

            }

            if (user != null) {
                userId = user.getUserId();

                AnalyticsEvents.send(SDKUtils.getInstance().appContext,
                        "com_talrevik_event_registration", user.getLoginName(),
                        user.getUserId());
            }
            if(sdkSendCallback != null){
                sdkSendCallback.loginSuccess(user);
            }

            // Pending purchase checks run only after the game has seen loginSuccess, and only with
            // a non-empty user id, which may be left over from an earlier login when
            // user is null.
            if(userId != null && !userId.isEmpty()){
                InAppBillingUtil.getInstance().checkUnConfirmPurchaseData(userId);
            }
        }

        @Override
        public void loginFail(User user) {
            if(sdkSendCallback != null){
                sdkSendCallback.loginFail(user);
            }
        }

        @Override
        public void loginCancel() {
            if(sdkSendCallback != null){
                sdkSendCallback.loginCancel();
            }
        }
    };

    /**
     * The game's own login callback, replaced on each doLogin call.
     */
    private TalreVikCallBack.UserCallBack sdkSendCallback;

    /**
     * Last non-null callback passed to reqGiftMessage.
     */
    private TalreVikCallBack.GiftCallback giftCallback;


    private SDKUtils() {

    }

    /**
     * 初始化
     */
    public void onInit(final Context context, final String appid,
                       final String appkey,
                       final TalreVikCallBack.InitSDKCallback callback) {

        Log.i(TAG, "execute sdk init");

        // A repeated call reports success straight away with an empty message and does not redo
        // init.
        if (isInit) {
            if (callback != null) {
                callback.initSucess("");
            }
            return;
        }

        // Network is checked before the argument checks, so a missing network is reported first.
        if (!TalreVikGeneraryUsing.isNetworkAvailable(context) && callback != null) {
            callback.initFail("network error!");
            return;
        }

        // Init fails when the context is null or either appid or appkey is empty.
        if (context == null || StringUtils.isEmpty(appid)
                || StringUtils.isEmpty(appkey)) {
            if (callback != null) {
                callback
                        .initFail("context is null or appid/appkey is empty!");
            }
            return;
        }

        info = new AppInfo();
        info.setAppId(appid);
        info.setAppKey(appkey);

        boolean isError = false;
        try {
            // The cast sits inside the try, so a context that is not an Activity is reported as a
            // config parse error, the same as a failing parseBean.
            appContext = (Activity) context;
            SDKConfigBean bean = new SDKConfigBean();
            bean.parseBean(appContext);
            info.setConfig(bean);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            isError = true;
        } finally {
            if (isError) {
                if (callback != null) {
                    callback
                            .initFail("parse config file error! please check metedata.xml in res/xml");
                }
            } else {

                // Init completes asynchronously. isInit is set only inside initSucess, so calls
                // made before then still see the SDK as not initialised.
                SDKAPITasks.SDKInitTask task = new SDKAPITasks.SDKInitTask(appContext,
                        new TalreVikCallBack.InitSDKCallback() {

                            @Override
                            public void initSucess(String msg) {
                                AnalyticsEvents.send(appContext, "com_talrevik_event_install");
                                SDKUtils.this.initThirdPartyAccountChannel();
                                UserDataUtil.getInstance().initData(appContext);

                                InAppBillingUtil.getInstance().init(appContext);

                                // Init counts as done with or without a listener.
                                isInit = true;
                                if (callback != null) {
                                    callback.initSucess("");
                                }
                            }

                            @Override
                            public void initFail(String msg) {
                                if (callback != null) {
                                    callback.initFail(msg);
                                }
                            }
                        });
                task.execute();
            }
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showAssitive(Context context) {
        // Ignored before init. Even after init the window only changes once a user has logged in
        // and the window exists.
        if (!isInit) {
            Log.e(TAG, "SDK not init...");
            return;
        }
        showOrHideFloatWindows(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Resume reports app activation to Facebook app events and shows the float window; pause
     * reports deactivation and hides it. Both do nothing before init.
     */
    public void onResume() {
        if (isInit && appContext != null) {
            AppEventsLogger.activateApp(appContext);
            showOrHideFloatWindows(true);
        }
    }

    public void onPause() {
        if (isInit && appContext != null) {
            AppEventsLogger.deactivateApp(appContext);
            showOrHideFloatWindows(false);
        }
    }

    public void AssitiveTouch(Context context) {

    }

    /**
     * Only toggles visibility, and the window stays attached to the WindowManager. Nothing happens
     * before login or before the window is created.
     */
    private void showOrHideFloatWindows(boolean show) {
        if (isLogin && floatWindow != null) {
            floatWindow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the shared Assitive.params in place and returns it, or returns null when windowManager
     * has not been obtained yet.
     */
    private ViewGroup.LayoutParams getLayoutParams() {
        if (windowManager == null) {
            Log.e(TAG, "WindowManager is not init");
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        float dpi = metrics.density;
        int iconSize = 0;
        Rect frame = new Rect();
        // A new Rect has top 0, so this sets TOOL_BAR_HIGH to 0.
        Assitive.TOOL_BAR_HIGH = frame.top;

        WindowManager.LayoutParams params = Assitive.params;
        // Not touch-modal and not focusable, so touches outside the icon and key input still reach
        // the game.
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Float window size grows with screen density
        if (dpi > 0 && dpi <= 2.0) {
            params.width = 60 + 20;
            params.height = 60 + 20;
            iconSize = 60 + 20;
        }
        // The ranges do not overlap: density 3.0 takes only the last branch, giving a 120x120
        // window and icon, while density 2.0 gives 80. A density of 0 or less leaves the size
        // unchanged and iconSize at 0.
        if (dpi > 2.0 && dpi <= 2.5) {
            params.width = 90 + 20;
            params.height = 90 + 20;
            iconSize = 90 + 20;
        }
        if (dpi > 2.5) {
            params.width = 100 + 20;
            params.height = 100 + 20;
            iconSize = 100 + 20;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // Starts at the left edge, halfway down; a 1920-pixel-high screen gives y = 960.
        params.y = metrics.heightPixels / 2;

        // Created once, with the icon size of the first call; later calls only refresh params.
        if (floatWindow == null) {
            floatWindow = new Assitive(appContext, iconSize, windowManager);
        }
        return params;
    }

    /**
     * Uses the application context's window service, not the activity's.
     */
    public WindowManager reInitWm(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Needs a successful onInit; otherwise AccountUtils reports loginUnKnowException through
     * loginCenter.
     */
    public void doLogin(Context context ,final TalreVikCallBack.UserCallBack sdkSendCallback){
        this.sdkSendCallback = sdkSendCallback;

        AccountUtils.getInstance().initialization(context, loginCenter);
    }

    /**
     * Only hides the window and clears the flag. The window stays added, userId is kept, and no
     * callback is made.
     */
    public void doLoginOut(Context context){
        if(isInit){
            showOrHideFloatWindows(false);
            isLogin = false;
        }
    }

    /**
     * Does nothing unless logged in and initialised, and the callback is not called in that case.
     */
    public void onPayment(Context context ,RCPaymentParams params, final TalreVikCallBack.PayCallBack callback){
        if(isLogin && isInit){
            PaymentUtils.getInstance().initPage(context, params, callback);
        }
    }

    /**
     * Stores the role and zone values on AppInfo and sends them through ExtDataTask; ignored
     * before init or login.
     */
    public void onSetExtData(Context context, String roleId, String roleName, String zoneId, String zoneName, String roleLevel ){
        if(isInit && isLogin && info != null){
            info.setRoleId(roleId);
            info.setRoleName(roleName);
            info.setZoneId(zoneId);
            info.setZoneName(zoneName);
            info.setRoleLevel(roleLevel);

            (new SDKAPITasks.ExtDataTask(context)).execute(roleId, roleName, zoneId, zoneName, roleLevel);
        }
    }

    /**
     * Releases helpers and detaches the float window, ignoring removal errors such as a window
     * that was never added. isInit and isLogin are left as they are.
     */
    public void release(){
        if(isInit){
            AccountUtils.getInstance().release();

            PaymentUtils.getInstance().release();

            if(windowManager != null){
                if(floatWindow != null){
                    try {
                        windowManager.removeView(floatWindow);
                    }catch (Exception e){}

                }
            }
        }
    }


    public AppInfo getInfo() {
        return info;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    /**
     * Created on the first call; every later call returns the same instance and its state.
     */
    public static SDKUtils getInstance() {
        if (_instance == null) {
            _instance = new SDKUtils();
        }
        return _instance;
    }

    public Map<String, String> getThirdchannels() {
        return thirdchannels;
    }

    public void setThirdchannels(Map<String, String> thirdchannels) {
        this.thirdchannels = thirdchannels;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Reads the third-party channel list from init params. For Facebook entries it sets the
     * Facebook SDK app id and app name, each only when non-empty; other channels are skipped. A
     * missing AppInfo, missing init params or an empty list ends it early.
     */
    private void initThirdPartyAccountChannel(){
        if(getInfo() == null)
            return;

        if(getInfo().getInitParams() == null)
            return;

        AccountThirdBean[] third = getInfo().getInitParams().getThird();

        if(third == null || third.length == 0){
            return ;
        }

        for(AccountThirdBean bean : third){
            SDKChannelEnum.AccountChannel type = SDKChannelEnum.getChannelEnum(bean.getChannel());

            switch (type){

                case FACEBOOK:
                    String appId = bean.getFacebookAppId();

                    if (!StringUtils.isEmpty(appId)) {
                        FacebookSdk.setApplicationId(appId);
                    }
                    String appName = getInfo().getAppName();
                    if(!StringUtils.isEmpty(appName)){
                        FacebookSdk.setApplicationName(appName);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Needs init and login. A null callback keeps the one stored before, and on success the status
     * passed on is read from AppInfo, not from the message.
     */
    public void reqGiftMessage(TalreVikCallBack.GiftCallback callback){
        if(!isInit || !isLogin){
            return ;
        }

        if(callback != null){
            giftCallback = callback;
        }

        FacebookGiftAPITask.FacebookGiftInit giftInit = new FacebookGiftAPITask.FacebookGiftInit(
                new TalreVikInnerCallback() {
                    @Override
                    public void success(String msg) {
                        if(giftCallback != null){
                            giftCallback.success(SDKUtils.getInstance().getInfo().getGiftStatus());
                        }
                    }

                    @Override
                    public void fail(String err) {
                        if(giftCallback != null){
                            giftCallback.error(err);
                        }
                    }
                });
        // userId is null if no login success has carried a user.
        giftInit.execute(userId);
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Defaults to open when AppInfo or its init params are missing. Otherwise the window is open
     * only when assativeOpen is exactly 1, so 0 or 2 closes it.
     */
    public boolean isAssativeOpen(){

        if(getInfo() == null)
            return true;

        if(getInfo().getInitParams() == null)
            return true;

        if(getInfo().getInitParams().getAssativeOpen() == 1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ignored before init; otherwise the id goes to a task built with appContext.
     */
    public void sendLocalNotification( String notificationId){
        if(!isInit){
            return ;
        }

        SDKAPITasks.LoadLocalNotificationByIdTask task = new SDKAPITasks.LoadLocalNotificationByIdTask(appContext);
        task.execute(notificationId);
    }

    /**
     * Requires appContext, which onInit sets.
     */
    public Class<?> getLaunchIntentClass() {
        String packageName = appContext.getPackageName();
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // Loads the launch activity's class by its name. Throws when the package has no launch
        // intent.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the first process named after the package. It returns true only when that process's
     * importance is IMPORTANCE_BACKGROUND; any other level, or no matching process, gives false.
     */
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True when any running process has the package name, whatever its importance.
     */
    public boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager)context.
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                    return true;
            }
        }
        return false;
    }

}
