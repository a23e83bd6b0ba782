/*
 * Receives the analytics broadcasts that AnalyticsEvents.send emits and forwards them to
 * AppsFlyer. onReceive resolves each event constant through ResourceUtil, the same lookup send
 * uses to build the action, and passes a match with the string array from the extra to onInstall,
 * onRegister or onPurchase.
 */
package com.talrevik.sdk.center.analytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.api.wrapper.SDKUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsReceiver extends BroadcastReceiver
{
	private static final String TAG = "AnalyticsReceiver";
	private Activity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		String[] extra = intent.getStringArrayExtra("extra");
		
		// Refreshed on each broadcast, so the handlers use the activity SDKUtils holds at that
		// moment.
		this.activity=SDKUtils.getInstance().appContext;
		
		// A null action matches nothing, and the broadcast is ignored.
		if (action != null && action.equals(ResourceUtil.getString(context, AnalyticsEvents.INSTALL)))
		{
			onInstall(extra);
		}
		if (action != null && action.equals(ResourceUtil.getString(context, AnalyticsEvents.REGISTRATION)))
		{
			onRegister(extra);
		}
		if (action != null && action.equals(ResourceUtil.getString(context, AnalyticsEvents.PURCHASE)))
		{
			onPurchase(extra);
		}

	}

	private void onInstall(String... params)
	{
		Log.i(TAG,"Receives onInstall");
		// Without an activity there is no Application to start tracking with, so install tracking
		// is skipped.
		if (activity == null)
		{
			Log.i(TAG,"context is null");
			return;
		}
		Log.i(TAG,"context is not null");
		// Logs only whether the key is present, not its value.
		Log.i(TAG,"AppsFlyerKey() is "+ (SDKUtils.getInstance().getInfo().getInitParams().getAppsFlyerKey() == null ? "null" : "set"));
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), SDKUtils.getInstance().getInfo().getInitParams().getAppsFlyerKey());
		AppsFlyerLib.getInstance().setCurrencyCode(SDKUtils.getInstance().getInfo().getConfig().getCurrencyCode());
	}

	private void onRegister(String... params)
	{
		Log.i(TAG,"Receives onRegister");
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Unlike onInstall, activity is not null-checked here.
		AppsFlyerLib.getInstance().trackEvent(activity,"user_login_register",eventValue);
	}

	private void onPurchase(String... params)
	{
		Log.i(TAG,"Receives onPurchase... params is: "+Arrays.toString(params));
		// With no extras or an empty array, revenue stays "0"; otherwise only the first extra is
		// used, so {"4.99"} reports 4.99.
		String amount="0";
		if(params != null && params.length > 0)
		{
			amount=params[0];
		}
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", amount);
		AppsFlyerLib.getInstance().trackEvent(activity,"user_login_register",eventValue);
	}

}
