/*
 * Callback that receives the PayOrderEntity once a payment succeeds.
 */
package com.talnolix.callback;

import com.talnolix.entity.PayOrderEntity;

public abstract class UserPayCallBack {
	public abstract void PaySuccess(PayOrderEntity mPayOrder);
}
