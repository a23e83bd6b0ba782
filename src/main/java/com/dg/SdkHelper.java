/*
 * Forwards SDK results to one registered SdkInterface. Each public method except the setter calls
 * the matching callback with its arguments unchanged, and does nothing while no interface is set.
 */
package com.dg;

public class SdkHelper {
    /**
     * The single listener. It is null until SetSdkInterface runs, and each later call replaces it
     * or, with null, clears it.
     */
    protected SdkInterface sdkInterface;
    //设置SDK回调接口
    public void SetSdkInterface(SdkInterface sdkobj){
        sdkInterface = sdkobj;
    }
    //SDK接口使用结果
    public void UseSdkInterface(long DeviceID,String DeviceNo,String UserID,String UserName,int SourceID,String Token){
        // Results that arrive before registration are dropped, not queued.
        if(sdkInterface != null)
            sdkInterface.onLoginResult(DeviceID,DeviceNo,UserID,UserName,SourceID,Token);
    }
    //登出SDK接口使用结果
    public void OutSdkInterface(String UserID,String UserName){
        if(sdkInterface != null)
            sdkInterface.OnLogoutResult(UserID,UserName);
    }
    //切换账号SDK接口使用结果
    public void SwitchSdkInterface(String UserID,String UserName){
        if(sdkInterface != null)
            sdkInterface.OnSwitchUserResult(UserID,UserName);
    }
    //UC Share
    public void UCShareSdkInterface(String Ret){
        if(sdkInterface != null)
            sdkInterface.OnUCShareResult(Ret);
    }
    //UC Invite
    public void UCInviteSdkInterface(String Ret){
        if(sdkInterface != null)
            sdkInterface.OnUCInviteResult(Ret);
    }
    //资源下载完成结果
    public void AssetsDownloadedFinishResult(boolean state){
        if(sdkInterface != null)
            sdkInterface.OnAssetsDownloadedFinishResult(state);
    }
}
