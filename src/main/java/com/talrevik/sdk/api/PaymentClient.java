/*
 * Builds the SDK's order and payment endpoint addresses by joining the service URL from SDKUtils'
 * config with fixed paths. Some methods send form-parameter POSTs to those addresses through
 * HttpUtils, and the server replies arrive on the caller's handler. Other methods only return an
 * address.
 */
package com.talrevik.sdk.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talrevik.common.utils.HttpUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class PaymentClient {

    /**
     * This is read once, when the class is first used. SDKUtils must already hold its parsed
     * config by then, or getInfo() is null and the static initialiser throws. Later config changes
     * are not seen.
     */
    private static final String BASE_URL = SDKUtils.getInstance().getInfo().getConfig().getServiceURL();

    private static final String REG_ORDER_URL = "/order/regorder";
    private static final String REG_ALIPAY_ORDER_URL = "/order/alipayregorder";
    private static final String CONFIRM_ORDER_URL = "/order/confirmorder";
    private static final String CONFIRM_ALIPAY_ORDER_URL = "/order/alipayconfirmorder";
    private static final String REG_THIRDPAYMENT_URL = "/order/reqthirdpayment";
    private static final String ORDER_LIST_VIEW_URL = "/order/orderlist";

    public static void registerOrder(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(REG_ORDER_URL), params, responseHandler);
    }

    public static void registerAlipayOrder(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(REG_ALIPAY_ORDER_URL), params, responseHandler);
    }

    public static void confirmOrder(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(CONFIRM_ORDER_URL), params, responseHandler);
    }

    public static void confirmAlipayOrder(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(CONFIRM_ALIPAY_ORDER_URL), params, responseHandler);
    }

    public static void reqThirdPartyPayment(RequestParams params , AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(REG_THIRDPAYMENT_URL), params, responseHandler);
    }

    /**
     * Returns the same address that reqThirdPartyPayment posts to, for callers that load it
     * themselves.
     */
    public static String getThirdPartyPaymentURL(){
        return getAbsoluteUrl(REG_THIRDPAYMENT_URL);
    }
    public static String getOrderListViewURL(){
        return getAbsoluteUrl(ORDER_LIST_VIEW_URL);
    }

    /**
     * No slash is added or removed, so a base ending in '/' yields a double slash before 'order'.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
