/*
 * Sends account requests to a remote user service: each public static method posts the caller's
 * RequestParams to one fixed path under a shared base address, through HttpUtils.post. The base
 * address is read once from the SDK configuration. Results never come back as return values; each
 * response goes to the AsyncHttpResponseHandler the caller passes in. No state is held here beyond
 * the constant paths and the base address.
 */
package com.talrevik.sdk.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talrevik.common.utils.HttpUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class AccountClient {
	/**
	 * Read once, when the class is first initialized, so the SDK configuration must already be
	 * loaded by then; later changes to the service URL are not seen by this class.
	 */
	private static final String BASE_URL = SDKUtils.getInstance().getInfo()
			.getConfig().getServiceURL();

	/**
	 * Each path starts with a slash, so the configured service URL must not end with one.
	 */
	private static final String USER_INIT = "/user/init";

	private static final String QUICK_REG_URL = "/user/quickreg";

	private static final String REG_URL = "/user/reg";

	private static final String BIND_THIRDPARTY_URL = "/user/bindthirdparty";

	private static final String THIRDPARTY_URL = "/user/thirdpartyreg";


	private static final String LOGIN_URL = "/user/login";

	private static final String QUICK_LOG_URL = "/user/quicklogin";

	private static final String BIND_URL = "/user/bind";

	private static final String SET_EXTDATA_URL = "/user/extdata";

	private static final String RESET_PWD_URL = "/user/resetpwd";

	private static final String REVISE_PWD_URL = "/user/mofpwd";

	private static final String SEND_CODE_URL = "/user/sendcode";

	private static final String CONFIRM_CODE_URL = "/user/confirmcode";
	
	private static final String REG_DEVICETOKEN_URL = "/user/devicetokenreg";

    private static final String GET_LOCAL_NOTIFICATION_BY_TYPE = "/user/localnotificationbytype";

    private static final String GET_LOCAL_NOTIFICATION_BY_ID = "/user/localnotificationbyid";

	/**
	 * Plain concatenation with no separator handling: a base of "host/api" and LOGIN_URL give
	 * "host/api/user/login", and a base ending in "/" would give a doubled slash.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * The same pattern holds for every method below: build the full URL, then hand the params and
	 * handler to HttpUtils.post unchanged.
	 */
	public static void sdkInit(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(USER_INIT), params, responseHandler);
	}

    public static void quickRegisterUser(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(QUICK_REG_URL), params, responseHandler);
	}

    public static void registerUser(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(REG_URL), params, responseHandler);
	}

    public static void bindThirdParty(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(BIND_THIRDPARTY_URL), params,
				responseHandler);
	}

    /**
     * Despite the login name, this posts to the third-party registration path, not to a separate
     * login path.
     */
    public static void loginWithThirdParty(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(THIRDPARTY_URL), params, responseHandler);
	}

    public static void userLogin(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(LOGIN_URL), params, responseHandler);
	}

    public static void quickLogin(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(QUICK_LOG_URL), params, responseHandler);
	}

    public static void userBind(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(BIND_URL), params, responseHandler);
	}

    public static void setExtData(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(SET_EXTDATA_URL), params, responseHandler);
	}

    /**
     * Password change for a known user goes to the mofpwd path, which is separate from the reset
     * flow.
     */
    public static void revisePassword(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(REVISE_PWD_URL), params, responseHandler);
	}

    /**
     * Posts to the general sendcode path; nothing in this method restricts the code to password
     * resets.
     */
    public static void sendResetPasswordCode(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(SEND_CODE_URL), params, responseHandler);
	}

    public static void resetPassword(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(RESET_PWD_URL), params, responseHandler);
	}

    public static void confirmResetPasswordCode(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils
				.post(getAbsoluteUrl(CONFIRM_CODE_URL), params, responseHandler);
	}

	public static void regDeviceToken(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(REG_DEVICETOKEN_URL), params,
				responseHandler);
	}

    /**
     * Sent as a POST even though the method name begins with get; the notification type is
     * expected inside params.
     */
    public static void getLocalNotificationByType(RequestParams params,
                                                  AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(GET_LOCAL_NOTIFICATION_BY_TYPE), params,
                responseHandler);
    }

    /**
     * Same as the type lookup above, but against the by-id path; which id is looked up comes only
     * from params.
     */
    public static void getLocalNotificationById(RequestParams params,
                                                  AsyncHttpResponseHandler responseHandler) {
        HttpUtils.post(getAbsoluteUrl(GET_LOCAL_NOTIFICATION_BY_ID), params,
                responseHandler);
    }
}
