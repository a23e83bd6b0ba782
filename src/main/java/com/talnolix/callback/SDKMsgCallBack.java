/*
 * Single-method callback passed to CH_SDKInit that receives one string message.
 */
package com.talnolix.callback;

public abstract class SDKMsgCallBack {
		/**
	 * 验证密钥URL串
	 */
	public abstract void Md5UrlInited(String Msg);

}
