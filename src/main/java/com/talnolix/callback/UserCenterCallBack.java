/*
 * Callback for account switch and logout, each with one message.
 */
package com.talnolix.callback;

public abstract class UserCenterCallBack {
	/**
	 * 切换账号后回调
	 * 用于处理SDK切换成功后，Unity下的用户清空
	 * 并进行重新登录
	 */
	public abstract void  SwitchUser(String Msg);

	public abstract void  Logout(String Msg);
}
