/*
 * Stand-in for Google Play services' InstanceID. There is no registration server: a token is a
 * random UUID-based string made on the first getToken for an (authorizedEntity, scope) pair and
 * kept in the app's SharedPreferences, so it stays the same until a token refresh (see
 * InstanceIDListenerService) drops it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid.standin";

    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext();
        Context target = app != null ? app : context;
        if (instance == null || instance.context != target) {
            instance = new InstanceID(target);
        }
        return instance;
    }

    /**
     * Answers without any network call, unlike the real getToken, which blocks on a registration
     * request.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = tokenKey(authorizedEntity, scope);
        synchronized (InstanceID.class) {
            SharedPreferences prefs = prefs();
            String token = prefs.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + ":"
                        + UUID.randomUUID().toString().replace("-", "");
                if (!prefs.edit().putString(key, token).commit()) {
                    throw new IOException("could not store the token");
                }
            }
            return token;
        }
    }

    /** Drops every token of the app, as a token refresh does. */
    static void dropAllTokens(Context context) {
        synchronized (InstanceID.class) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String tokenKey(String authorizedEntity, String scope) {
        return "token|" + authorizedEntity + "|" + scope;
    }
}
