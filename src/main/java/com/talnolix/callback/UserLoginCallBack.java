package com.talnolix.callback;

/**
 * Fail also covers logout. Canel is the user cancelling.
 */
public abstract class UserLoginCallBack {
	/**
	 * 登陆成功后回调
	 * @param IDCardStr
	 * @param Token
	 */
	public abstract void Success(String IDCardStr,String Token);
	
	/**
	 * 登陆失败或注销后回调
	 */
	public abstract void Fail(String ErrMsg);
	
	/**
	 * 用户取消
	 */
	public abstract void Canel();
}
