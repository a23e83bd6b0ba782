/*
 * Static helpers for the SDK: null-or-empty and email checks, joining strings, the app's version
 * and package name, a device id that is stored on first use so later calls return the same value,
 * and copying a string map into loopj RequestParams for HTTP calls.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.loopj.android.http.RequestParams;
import com.talrevik.constant.SDKConstant;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StringUtils {

    /**
     * The whole string must match: word runs joined by - or . on each side of @, and the domain
     * needs at least one dot, so "a.b@c-d.com" passes and "a@b" fails.
     */
    private static final String EMAIL_PATTERN = "^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    public static boolean isEmpty(String s) {
        // A string of spaces counts as not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && s.matches(EMAIL_PATTERN);
    }

    public static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Null elements add nothing but still get their separator, so ["a", null, "b"] joined
            // with "," gives "a,,b"; an empty list gives "".
            sb.append(parts.get(i) == null ? "" : parts.get(i));
        }
        return sb.toString();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device's Android id, kept under the SDK's idfa key so it stays the same for the install.
     */
    public static String getDeviceId(Context context) {
        String id = PreferencesUtil.getString(context, SDKConstant.RC_SDK_DEVICE_IDFA, "");
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty Android id falls back to a random UUID.
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            // commit writes synchronously, so the id is stored before it is returned and the next
            // call reads it back.
            PreferencesUtil.getRCPreferenceEdit(context).putString(SDKConstant.RC_SDK_DEVICE_IDFA, id).commit();
        }
        return id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static RequestParams getParamsWithMap(Map<String, String> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }
}
