package com.talrevik.sdk.center.analytics;

import android.content.Context;
import android.content.Intent;

import com.talrevik.common.utils.ResourceUtil;

public class AnalyticsEvents
{
  /**
   * Resource names, not actions. send and the receiver look up the actual action strings.
   */
  public static final String INSTALL = "com_talrevik_event_install";
  public static final String REGISTRATION = "com_talrevik_event_registration";
  public static final String PURCHASE = "com_talrevik_event_purchase";

  public static void send(Context context, String action, String... extra)
  {
	// Addressed to this app's package: since Android 8, receivers declared in the manifest get no
	// implicit broadcasts.
	Intent intent = new Intent();
	intent.setAction(ResourceUtil.getString(context, action));
	intent.setPackage(context.getPackageName());
	intent.putExtra("extra", extra);
	context.sendBroadcast(intent);
  }

  
}
