/*
 * Maps each gift-event operation to a path under the configured service URL and posts the given
 * parameters there through HttpUtils, with the caller's handler receiving the JSON reply.
 */
package com.talrevik.sdk.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talrevik.common.utils.HttpUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class FacebookGiftClient {
	/**
	 * Read once when the class is initialised, so the config holding the service URL must be
	 * loaded before any method here is first used, and later changes to it are not picked up.
	 */
	private static final String BASE_URL = SDKUtils.getInstance().getInfo().getConfig().getServiceURL();

	private static final String FACEBOOK_GIFT_INFO = "/fbevent/list";
	private static final String FACEBOOK_GIFT_INIT = "/fbevent/init";
	private static final String FACEBOOK_GIFT_REWARD = "/fbevent/getaward";
	private static final String FACEBOOK_GIFT_INVITE = "/fbevent/invite";
	private static final String FACEBOOK_GIFT_LIKE = "/fbevent/like";

	public static void initFacebookGift(RequestParams params, JsonHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(FACEBOOK_GIFT_INIT), params, responseHandler);
	}

	public static void getFacebookGiftInfo(RequestParams params, JsonHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(FACEBOOK_GIFT_INFO), params, responseHandler);
	}

	public static void getFacebookGiftReward(RequestParams params, JsonHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(FACEBOOK_GIFT_REWARD), params, responseHandler);
	}

	public static void inviteFacebookFriend(RequestParams params, JsonHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(FACEBOOK_GIFT_INVITE), params, responseHandler);
	}

	public static void likeFacebookApp(RequestParams params, JsonHttpResponseHandler responseHandler) {
		HttpUtils.post(getAbsoluteUrl(FACEBOOK_GIFT_LIKE), params, responseHandler);
	}

	/**
	 * Plain concatenation: each path already starts with a slash, so a base that ends in "/api"
	 * yields ".../api/fbevent/list", and a base ending in a slash would give a double slash.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
}
