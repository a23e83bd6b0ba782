/*
 * Callback for user-center events, given a panel type and message.
 */
package com.dg.talnolix.callback;

public abstract class UserCenterCallBack {
	/**
	 * 用户中心事件回调
	 */
	public abstract void UCEvent(int PanelType,String Msg);
}
