/*
 * Contract for a channel SDK adapter. It covers initialization from an activity or from the
 * Application, login, role and level reporting, logout, payment and binding. It also covers
 * user-center invite, share and push setup, and forwarding of activity lifecycle events. Results
 * return through the UserLoginCallBack, UserCenterCallBack and SDKMsgCallBack objects passed in.
 * MainActivity forwards its stop, resume, pause, destroy, restart, new intent, activity result and
 * save state callbacks to methods of these names on CHSdkManager.sdkInstance, each after the
 * matching super call.
 */
package com.dg.talnolix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dg.talnolix.callback.UserCenterCallBack;
import com.dg.talnolix.callback.UserLoginCallBack;
import com.talnolix.callback.SDKMsgCallBack;

//声明相关接口
public interface ISDKInstance{
    /**
     * 渠道SDK初始化
     * Initialize
     * --SDK默认初始化方式
     * @param mActivity目标activity
     */
    public void CH_SDKInit(Activity mActivity, SDKMsgCallBack SDKCallBack);
    /**
     * Application-level entry points, separate from the activity-based CH_SDKInit above.
     */
    public void CH_SDKInitByOnAppCreate(Application mApplication);
    public void CH_SDKAppAttachBaseContext(Context mBase);
    /**
     * Both system hooks take plain strings, and ISDKSoruce declares neither of them.
     */
    public String SYS_GetHotPatchUrl();
    public void SYS_ReportConnectionLose(String scene,String cause);
    /**
     * SDK实现返回SourceID
     * @return
     */
    public int GetSourceID();
    /**
     * Takes the Application, like CH_SDKInitByOnAppCreate; ISDKSoruce has no method of this name.
     */
    public void Initialize(Application mApplication);
    /**
     * 渠道SDK登录方法
     * @param mUserLoginCallBack
     */
    public void CH_Login(UserLoginCallBack mUserLoginCallBack);
    /**
     * 进入游戏时调用，如果GC有修改，则该方法中需要更改
     */
    public void CH_EnterGame(String serverNo, String serverName,String roleId, String roleName, int level, String profession, String groupId, String vip, String ce,String platformId);
    /**
     * 升级时进行上报
     * @param Level
     */
    public void CH_UserUpLevel(int Level);
    public void CH_UserLogout1();
    /**
     * 普通注销，用于回到登录界面
     */
    public void CH_UserLogout();
    /**
     * The order id and server number, then the product's id and name, its price and the money
     * amount.
     */
    public void CH_PayAction(String orderId, String serverNo, int productId, String productName, int price, int pMoney);
    /**
     * ISDKSoruce declares both of these with the same single string parameter.
     */
    public void CH_SetPlatFormStr(String mValues);
    public void CH_UserInfoBind(String tokenResult);
    /**
     * 用户中心，邀请
     */
    public void UC_Invite(int type,String title, String description, UserCenterCallBack UserCallBack);
    /**
     * 用户中心中或角升级设置推送
     */
    public void UC_SetNotification(int type,String time, String title, String message);
    /**
     * 用户中心，分享
     */
    public void UC_Share(int type,String title, String url, String imageUrl, String description, UserCenterCallBack UserCallBack);
    /**
     * 自定义面板调用，若SDK用的默认面板，不需要实现此方法
     */
    public void UC_ShowCenter();
    /**
     *   当需要自己有用户中心时，是否需要弹出用户中心库
     */
    public void UC_OpenUrlBYSDK(int type);

    /**
     * SDK生命周期
     */
    public void CH_SDKOnCreate();

    /**
     * Unlike ISDKSoruce, this contract declares no CH_SDKStart, and MainActivity.onStart forwards
     * nothing to the channel instance.
     */
    public void CH_SDKResume();

    public void CH_SDKPause();

    public void CH_SDKStop();

    public void CH_SDKDestroy();

    public void CH_SDKRestart();

    public void CH_SDKNewIntent(Intent intent);

    public void CH_SDKActivityResult(int requestCode, int resultCode, Intent data);

    public void CH_SDKSaveInstanceState(Bundle outState);

    String helloWorld();
}
