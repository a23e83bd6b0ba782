/*
 * Stand-in for the Facebook Android SDK's LoginManager. There is no Facebook app or web dialog:
 * a login (started by a LoginButton click) answers the registered callback at once, with
 * onSuccess and a new current AccessToken for the profile a run or test set with
 * setStandInProfile, or with onCancel when no profile is set.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static final Object profileLock = new Object();
    private static String profileUserId;
    private static String profileToken;
    private static String profileName;
    private static String profileEmail;

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback manager is ignored; the SDK registers with it so results arrive through
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Runs a login asking for the given read permissions; the stand-in user grants all of them
     * ("public_profile" when none are asked for). Called by the stand-in LoginButton's click.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The activity is ignored and nothing is started; the callback runs before this call
        // returns.
        String userId;
        String token;
        synchronized (profileLock) {
            userId = profileUserId;
            token = profileToken;
        }
        FacebookCallback<LoginResult> target = callback;
        if (userId == null) {
            if (target != null) {
                target.onCancel();
            }
            return;
        }
        List<String> granted = new ArrayList<String>();
        if (permissions == null || permissions.isEmpty()) {
            granted.add("public_profile");
        } else {
            granted.addAll(permissions);
        }
        AccessToken accessToken = new AccessToken(token, userId, Collections.unmodifiableList(granted));
        AccessToken.setCurrentAccessToken(accessToken);
        if (target != null) {
            target.onSuccess(new LoginResult(accessToken));
        }
    }

    /**
     * Stand-in hook: the Facebook user that following logins sign in as. The user id must not be
     * null; name and email may be.
     */
    public static void setStandInProfile(String userId, String token, String name, String email) {
        if (userId == null) {
            throw new IllegalArgumentException("userId must not be null");
        }
        synchronized (profileLock) {
            profileUserId = userId;
            profileToken = token;
            profileName = name;
            profileEmail = email;
        }
    }

    /** Stand-in hook: no profile, so following logins are cancelled. */
    public static void clearStandInProfile() {
        synchronized (profileLock) {
            profileUserId = null;
            profileToken = null;
            profileName = null;
            profileEmail = null;
        }
    }

    /**
     * Stand-in hook: the set profile as the Graph API "me" object (id, name, email and a
     * token_for_business derived from the user id), or null when none is set. Read by the
     * stand-in GraphRequest.
     */
    public static JSONObject getStandInMe() {
        synchronized (profileLock) {
            if (profileUserId == null) {
                return null;
            }
            try {
                JSONObject me = new JSONObject();
                me.put("id", profileUserId);
                if (profileName != null) {
                    me.put("name", profileName);
                }
                if (profileEmail != null) {
                    me.put("email", profileEmail);
                }
                me.put("token_for_business", UUID.nameUUIDFromBytes(
                        ("token_for_business:" + profileUserId).getBytes(StandardCharsets.UTF_8)).toString());
                return me;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
