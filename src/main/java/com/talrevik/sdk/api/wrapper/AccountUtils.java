/*
 * Starts the SDK login flow and finishes Facebook logins. initialization checks its inputs and SDK
 * init, keeps the activity and login callback, and opens the returning-user or new-user screen. A
 * Facebook login comes either fresh, through the callback from getLoginFacebookResult, or from an
 * existing token via hasFacebookLogin. Either way it fetches the profile and passes ids, token and
 * profile fields to a third-party login task with the stored callback, so initialization must run
 * first. One lazily created instance is shared.
 */
package com.talrevik.sdk.api.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.activity.LoginNewUserActivity;
import com.talrevik.sdk.activity.LoginUserActivity;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.center.callback.TalreVikCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {
    private static final String TAG = "AccountUtils";
    private static AccountUtils _instance = null;
    /**
     * Public so other code can set a dialog for closeWindow to dismiss; nothing in this class
     * assigns it.
     */
    public Dialog dialog = null;
    private Activity activity;

    /**
     * Holds the callback passed to initialization; it is null until then and is reused by the
     * Facebook login task.
     */
    private TalreVikCallBack.UserCallBack callback;

    private AccountUtils(){
    }

    /**
     * Returns with only a log when either argument is null. When the SDK is not initialised, it
     * reports loginUnKnowException instead. The context must be an Activity, since it is cast and
     * used to start the login screens.
     */
    public void initialization(Context context, final TalreVikCallBack.UserCallBack callback) {
        if(callback == null || context == null){
            Log.e(TAG, "DoLogin Param null.");
            return ;
        }

        if(!SDKUtils.getInstance().isInit()){
            Log.e(TAG, "SDK is not init");

            if(callback != null){
                callback.loginUnKnowException();
            }
            return ;
        }
        this.activity = (Activity)context;
        this.callback = callback;

        // A remembered user goes to the returning-user screen, otherwise to the new-user screen
        String lastLogin = UserDataUtil.getInstance().getCurUid();
        if(!StringUtils.isEmpty(lastLogin)){
            Intent intent = new Intent(activity, LoginUserActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
        } else {
            Intent intent = new Intent(activity, LoginNewUserActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
        }
    }

    /**
     * Dismisses the shared dialog if it is showing, then finishes the given context, which must be
     * an Activity when non-null.
     */
    public void closeWindow(Context context){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        if(context != null){
            ((Activity)context).finish();
        }
    }

    public TalreVikCallBack.UserCallBack getCallback() {
        return callback;
    }

    /**
     * Fetches the Facebook profile, then logs in with the third-party account. Each of name, email
     * and token_for_business stays an empty string when the response lacks it or the request
     * failed, so a missing field never stops the login.
     */
    private void requestFacebookAboutMe(final Context facebookContext, final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.d(TAG, "=========" + response.toString());
                Log.d(TAG, "=========" + object);
                // A failed request gives no object; the login goes on with the token alone.
                if (object == null) {
                    object = new JSONObject();
                }
                String name = "";
                String email = "";
                String token_for_business = "";
                try {
                    name = object.getString("name");
                }catch (JSONException e){}
                try {
                    email = object.getString("email");
                }catch (JSONException e){}
                try {
                    token_for_business = object.getString("token_for_business");
                }catch (JSONException e){}

                new SDKAPITasks.LoginWithThirdPartyAccount(facebookContext, callback)
                        .execute(SDKChannelEnum.getChannelId(SDKChannelEnum.AccountChannel.FACEBOOK),
                                accessToken.getUserId(), accessToken.getToken(), name, email, token_for_business);
            }
        });

        Bundle parameters = new Bundle();
        // Asks for these profile fields explicitly, so name, email and token_for_business can
        // appear in the JSON the callback above reads.
        parameters.putString("fields", "id,name,email,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Success continues to the profile request with the new token. Cancel and error are only
     * logged and never reach the stored callback.
     */
    public FacebookCallback<LoginResult> getLoginFacebookResult(final Context facebookContext){
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookAboutMe(facebookContext ,loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "Login Cancel cancel register/login");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "Login Cancel cancel register/login " +
                        exception.getMessage());
            }
        };
    }

    /**
     * Skips the Facebook login dialog and goes straight to the profile request with a token the
     * caller already holds.
     */
    public void hasFacebookLogin(final Context facebookContext, AccessToken accessToken){
        requestFacebookAboutMe(facebookContext ,accessToken);
    }

    public void release(){

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AccountUtils getInstance(){
        if(_instance == null){
            _instance = new AccountUtils();
        }
        return _instance;
    }
}
