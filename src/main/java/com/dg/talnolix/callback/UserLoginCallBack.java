/*
 * Callback for channel login success, logout and account switch; ISDKInstance.CH_Login and
 * ISDKSoruce.CH_Login take it.
 */
package com.dg.talnolix.callback;

public abstract class UserLoginCallBack {
	public abstract void Success(	long PlatFormID,String PlatFormStr,
									String UserID,String UserName,
									int SiteID,String OtherPara);
	public abstract void Logout(String UserID,String UserName);
	public abstract void SwitchUser(String UserID,String UserName);
	 
}
