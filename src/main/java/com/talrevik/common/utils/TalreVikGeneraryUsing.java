/*
 * Static helpers for connectivity checks, a blocking spinner dialog, a check of the saved SDK
 * version in preferences, and launching a support email or a URL through intents.
 */
package com.talrevik.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talrevik.sdk.TalrevikSdkVersion;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.user.bean.User;

public class TalreVikGeneraryUsing {

	private static final String TAG = "TalreVikGeneraryUsing";

	/**
	 * 判断网络是否存在
	 *
	 * @param context
	 * @return true表示可以连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True if Wi-Fi has an address or the active network reports itself available.
		return isWiFiActive(context) || is3GAvailable(context);
	}

	/**
	 * wifi是否可用
	 *
	 * @param context
	 * @return true表示可用
	 */
	public static boolean isWiFiActive(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// Null connection info counts as address 0, so Wi-Fi that is enabled but not connected
		// counts as inactive.
		int ipAddress = wi == null ? 0 : wi.getIpAddress();
		return wm.isWifiEnabled() && ipAddress != 0;
	}

	/**
	 * 当前活动网络是否可用
	 *
	 * @param context
	 * @return true表示可用
	 */
	public static boolean is3GAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks whichever network is currently active, of any type. A missing connectivity
		// service or no active network gives false.
		return manager != null && manager.getActiveNetworkInfo() != null ? manager.getActiveNetworkInfo().isAvailable() : false;
	}

	public static ProgressDialog createGameDialog(Context context) {
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is returned unshown, and because it cannot be cancelled the caller must
		// dismiss it.
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * Returns false when no version was saved or the saved version differs from the one saveData
	 * writes, TalrevikSdkVersion.BUILD.
	 */
	public static boolean check(Context context) {
		boolean res = true;

		String savedSDKVersion = PreferencesUtil.getString(context, "sdkVersion",
				"");
		if (savedSDKVersion.isEmpty()
				|| !savedSDKVersion.equals(TalrevikSdkVersion.BUILD)) {
			res = false;
		}
		return res;
	}

	public static void sendEmail(Context context) {
		String content = "";
		User curUser = UserDataUtil.getInstance().getCurUser();
		String uid = curUser == null ? null : curUser.getUserId();
		// The body gets the user id line only when a current user with a non-empty id exists.
		// Otherwise it holds only the trailing blank lines.
		if (uid != null && !"".equals(uid)) {
			content = ResourceUtil.string("OTKMyUserIDIs") + "  " + uid;
		}
		// Any exception from building or starting the intent, such as no app handling mailto, is
		// logged and swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"
					+ SDKUtils.getInstance().getInfo().getInitParams().getSupportMail()));
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, content + "\n  \n  ");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Send Email Error!");
		}
	}

	public static void openUrl(Context sContext ,String url) {
		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		sContext.startActivity(it);
	}

}
