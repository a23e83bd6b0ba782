package com.talrevik.sdk.center.callback;

/**
 * Two-outcome callback: success gets a message and fail gets an error text.
 */
public interface TalreVikInnerCallback {
	/**
	 * 成功
	 * @param msg
	 */
	public void success(String msg);
	/**
	 * 失败
	 * @param err
	 */
	public void fail(String err);
}
