/*
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay app or cashier: pay() answers as if
 * the user left the payment, "resultStatus={6001};memo={user cancelled};result={}", unless a test
 * set another answer with setStandInResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={user cancelled};result={}";

    private static volatile String standInResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores orderInfo; Alipay's PayTask pays the given order.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = standInResult;
        return result != null ? result : CANCELLED;
    }

    /** Stand-in hook: the answer following pay calls give; null goes back to the cancelled one. */
    public static void setStandInResult(String result) {
        standInResult = result;
    }
}
