/*
 * A second channel SDK contract that covers the same duties as ISDKInstance, with different
 * parameter lists for several methods. It has no hot patch, connection loss or source id hooks,
 * and no Initialize or UC_OpenUrlBYSDK, but it adds CH_SDKStart. Implementations report back
 * through the callback objects passed to init, login, invite and share.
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

public interface ISDKSoruce {
	
	/**
	 * 初始化 注意：回调渠道标示   随时存放
	 * @param mActivity
	 * @param mSDKMsgCallBack
	 */
	public void CH_SDKInit(Activity mActivity,SDKMsgCallBack mSDKMsgCallBack);
	
	/**
	 * Application and base context entry points, alongside the activity-based CH_SDKInit.
	 */
	public void CH_SDKInitByOnAppCreate(Application mApplication);
	
	public void CH_SDKAppAttachBaseContext(Context mBase);
	
	/**
	 * SDK生命周期
	 */
	public void CH_SDKOnCreate();
	
	/**
	 * Declared here but absent from ISDKInstance.
	 */
	public void CH_SDKStart();
	
	public void CH_SDKResume();
	
	public void CH_SDKPause();
	
	public void CH_SDKStop();
	
	public void CH_SDKDestroy();
	
	public void CH_SDKRestart();
	
	public void CH_SDKNewIntent(Intent mIntent);
	
	public void CH_SDKActivityResult(int requestCode,int resultCode,Intent mIntent);
	
	public void CH_SDKSaveInstanceState(Bundle mOutState);
		
	/**
	 * 登录
	 * @param mUserLoginCallBack
	 */
	public void CH_Login(UserLoginCallBack mUserLoginCallBack);
	
	/**
	 * 进入游戏时调用
	 */
	public void CH_EnterGame(String UserID, String ChanelSeverID,String ChanelSeverName, String RolesID, int Level, String RoleName, String Vip, String mPower,String FMID,String OtherDataJosn);
	
	
	/**
	 * 升级
	 * @param Level
	 */
	public void CH_UserUpLevel(int Level);
	
	
	/**
	 * 切换账号
	 */
	public void CH_UserLogout1();
	
	/**
	 * 注销
	 */
	public void CH_UserLogout();

	
	/**
	 * Here the product id comes first and is a String, and a payType flag is added. The
	 * ISDKInstance version leads with orderId and types productId as int.
	 */
	public void CH_PayAction(String productId,String productName,int money,String orderNo,int pMoney,int payType);

	
	/**
	 * Same names and single string parameter as in ISDKInstance.
	 */
	public void CH_SetPlatFormStr(String PlatFormStr);
	public void CH_UserInfoBind(String UserInfoBind);
	
	/**
	 * 用户中心，邀请
	 * @param Msg   邀请的内容
	 */
	public void UC_Invite(int type,String title, String Msg, UserCenterCallBack UserCallBack);

	/**
	 * 用户中心中或角升级设置推送
	 * @param RegNotificationStr
	 * @param NotificationPara
	 */
	public void UC_SetNotification(int Type,String RegNotificationStr, String NotificationPara, String NotificationSuccessPara);
	/**
	 * 用户中心，分享
	 *  
	 */
	public void UC_Share(int type,String conttext, String message, String img, String Url, UserCenterCallBack UserCallBack);
		
	/**
	 * 自定义面板调用，若SDK用的默认面板，不需要实现此方法
	 */
	public void UC_ShowCenter();
	
	/**
	 * 测试用
	 * @return
	 */
	public String helloWorld();
}
