/*
 * Core SDK contract for init, role entry, level reporting, logout, the payment panel, the user
 * center panel and the register-login panel. Server-side reports complete through
 * HttpDataCallBack, payments through UserPayCallBack with a PayOrderEntity, and login through
 * UserLoginCallBack.
 */
package com.talnolix.core;

import android.app.Activity;

import com.talnolix.callback.HttpDataCallBack;
import com.talnolix.callback.UserCenterCallBack;
import com.talnolix.callback.UserLoginCallBack;
import com.talnolix.callback.UserPayCallBack;

/**
 * It uses the com.talnolix callback classes, not the com.dg.talnolix classes that share the same
 * names.
 */
public interface ILynSDKCore {

    /**
     * 渠道SDK初始化
     * Initialize
     * --SDK默认初始化方式
     * @param mActivity目标activity
     */
    void CH_SDKInit(Activity mActivity);
    /**
     * 服包设备号回包登录后,上报最后登录选服ID
     */
    void CH_EnterGame(String UserID, String ServerNo, String RolesID, String FullID, HttpDataCallBack HttpDataCallBack);
    /**
     * 类似QuickSDK 下SDK端不需要去调用此方法，由渠道自行调用
     * 注销，如果平台不支持此方法，只回调即可
     */
    void CH_UserLogout();
    /**
     * 由于 支付完成后后台流程 会和客户端脱节，由SDK自行处理所有支付流程
     * 由于checkLogin只在UGUI下才去，所以Unity可以任意
     */
    void CH_PayActionPanel(String ProductID, String OrderAmountDesc, int YanZhengMa, int IsDisplay, String GameEntity, String FullID, String PayExpendStr, UserPayCallBack PayCallBack);
    /**
     * 自定义面板时 回调
     */
    void CH_UserCenterPanel(UserCenterCallBack UserCenterCallBack, boolean PayCallBack);
    /**
     *  用户注册登录面板
     */
    void CH_UserRegLoginPanel(UserLoginCallBack mUserLoginCallBack, boolean IsCanel);
    /**
     * 升级时进行上报
     * @param Level
     * @param mHttpDataCallBack
     */
    void CH_UserUpLevel(String UserID,String UserName,int Level, HttpDataCallBack mHttpDataCallBack);
}
