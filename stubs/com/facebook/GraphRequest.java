/*
 * Stand-in for the Facebook Android SDK's GraphRequest: only the "me" request. Its answer is built
 * from the profile set with LoginManager.setStandInProfile (the token owner's id alone when no
 * profile for that user is set), cut down to the requested "fields" parameter, and delivered later
 * on the main Looper, as the real network call returns later.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the SDK's GraphRequest, executeAsync returns nothing rather than a GraphRequestAsyncTask,
 * and no request ever reaches the network.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
    }

    public void executeAsync() {
        final JSONObject object;
        final String error;
        if (accessToken == null || accessToken.getToken() == null) {
            object = null;
            error = "An active access token must be used to query information about the current user.";
        } else {
            object = buildMe();
            error = null;
        }
        final GraphResponse response = new GraphResponse(this, object, error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, response);
                }
            }
        });
    }

    private JSONObject buildMe() {
        JSONObject full = LoginManager.getStandInMe();
        String userId = accessToken.getUserId();
        if (full == null || userId == null || !userId.equals(full.optString("id", null))) {
            full = new JSONObject();
            try {
                full.put("id", userId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Set<String> wanted = new LinkedHashSet<String>();
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            wanted.add("id");
            wanted.add("name");
        } else {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (!name.isEmpty()) {
                    wanted.add(name);
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            Iterator<String> keys = full.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only requested keys are copied, so id is left out when fields omits it, and
                // unknown field names are silently dropped, whereas the Graph API returns id
                // anyway and rejects fields that do not exist.
                if (wanted.contains(key)) {
                    answer.put(key, full.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    @Override
    public String toString() {
        return "{Request: accessToken: " + (accessToken == null ? "null" : "ACCESS_TOKEN_REMOVED")
                + ", graphPath: me, parameters: " + parameters + "}";
    }
}
