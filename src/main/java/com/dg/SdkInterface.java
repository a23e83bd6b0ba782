/*
 * Callbacks that SdkHelper invokes, one per result type: login, logout, account switch, share,
 * invite and finished asset download.
 */
package com.dg;

public interface SdkInterface {
    //SDK登录结果
    void onLoginResult(long DeviceID,String DeviceNo,String UserID,String UserName,int SourceID,String Token);
    //SDK登出结果
    void OnLogoutResult(String UserID,String UserName);
    //SDK切换账号结果
    void OnSwitchUserResult(String UserID,String UserName);
    //UC分享结果
    void OnUCShareResult(String Ret);
    //UC邀请好友结果
    void OnUCInviteResult(String Ret);
    //资源下载完成结果
    void OnAssetsDownloadedFinishResult(boolean state);
}
