/*
 * Every lookup goes through getIdentifier on the app's package name. The helpers without a context
 * use SDKUtils.appContext.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.util.TypedValue;

import com.talrevik.sdk.api.wrapper.SDKUtils;

import java.util.Locale;

/**
 * Looks up the SDK's resources by name in the app's package, so the SDK code needs no generated R.
 * The forms without a context use the SDK's stored activity.
 */
public class ResourceUtil {

    /**
     * Null until SDKUtils has its appContext set, so the helpers without a context throw
     * NullPointerException before then.
     */
    private static Context context() {
        return SDKUtils.getInstance().appContext;
    }

    public static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and loading id 0 then
        // throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return getId(context(), name, "layout");
    }

    public static int id(String name) {
        return getId(context(), name, "id");
    }

    public static int drawable(String name) {
        return getId(context(), name, "drawable");
    }

    public static int xml(String name) {
        return getId(context(), name, "xml");
    }

    public static String string(String name) {
        return getString(context(), name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static int animLeft() {
        return getId(context(), "talrevik_anim_left", "anim");
    }

    public static int animRight() {
        return getId(context(), "talrevik_anim_right", "anim");
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static int dps(int dp) {
        // applyDimension returns a float that the cast truncates: 10 dp at density 1.5 gives 15,
        // and at density 1.33 it gives 13.3, so 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context().getResources().getDisplayMetrics());
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // Language and country are joined by a hyphen, such as en-US; a locale without a country
        // yields en- with nothing after the hyphen.
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
