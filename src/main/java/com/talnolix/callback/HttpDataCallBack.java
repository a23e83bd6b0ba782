/*
 * HTTP result callback: a success message string or a failure code.
 */
package com.talnolix.callback;

public abstract class HttpDataCallBack {
	/**
	 * http网络请求成功
	 */
	public abstract void HttpSuccess(String Msg);
	
	/**
	 * http网络请求失败
	 */
	public abstract void HttpFail(int Code);

}
