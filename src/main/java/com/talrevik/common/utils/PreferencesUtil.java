/*
 * Reads and edits one private SharedPreferences file named talrevik_sdk, opened from the given
 * context on each call.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences file.
 */
public class PreferencesUtil {

    private static final String NAME = "talrevik_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    /**
     * Edits stay pending until the caller commits or applies them, as InAppBillingUtil.save does
     * with commit.
     */
    public static SharedPreferences.Editor getRCPreferenceEdit(Context context) {
        return preferences(context).edit();
    }
}
