/*
 * Entry screen for users who are not signed in: quick start (anonymous registration), email login,
 * Facebook login and customer service. onCreate starts the Facebook SDK and a CallbackManager and
 * registers the AccountUtils Facebook result handler with LoginManager. onActivityResult passes
 * results to that manager so the handler runs. onResume uses the SDK init parameters to decide
 * which third-party login buttons appear. The back arrow, which leads to the current-user screen,
 * appears only when a user id is already stored.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.user.bean.AccountThirdBean;

public class LoginNewUserActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "LoginNewUserActivity";
    private LinearLayout thirdLinearLayout;
	private Button quickStartButton,loginSignButton ;
	private ImageButton pfFacebookButton;
    private TextView customerService;
	private ImageView back;
    private boolean showBackBtn;

	/**
	 * Created in onCreate and shared by the LoginManager registration and onActivityResult.
	 * Without the forwarding there, the Facebook login result is never delivered.
	 */
	private CallbackManager facebookCallbackManager;
    private LoginButton facebookWidget;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is started before the CallbackManager is created and before the layout with the
        // Facebook LoginButton is inflated.
        FacebookSdk.sdkInitialize(this);
        facebookCallbackManager = CallbackManager.Factory.create();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(ResourceUtil.layout("talrevik_loginmainactivity"));
        // A non-empty stored user id means a session exists to go back to, so the back arrow is
        // offered.
        showBackBtn = !UserDataUtil.getInstance().getCurUid().isEmpty();
        initPlatform();
    }

    private void initPlatform() {
        LoginManager.getInstance().registerCallback(facebookCallbackManager,AccountUtils.getInstance().getLoginFacebookResult(this));
        back = (ImageView)this.findViewById(ResourceUtil.id("back"));
        if (showBackBtn) {
            back.setVisibility(View.VISIBLE);
            // The click listener is attached only when the arrow is visible, so the back branch of
            // onClick runs only in that case.
            back.setOnClickListener(this);
        }else back.setVisibility(View.GONE);
        thirdLinearLayout = (LinearLayout)this.findViewById(ResourceUtil.id("thirrdloginbutton"));
        loginSignButton = (Button) this.findViewById(ResourceUtil.id("login"));
        loginSignButton.setOnClickListener(this);
        quickStartButton = (Button) this.findViewById(ResourceUtil.id("quickstart"));
        quickStartButton.setOnClickListener(this);
        pfFacebookButton = (ImageButton) this.findViewById(ResourceUtil.id("fb"));
        pfFacebookButton.setOnClickListener(this);
        facebookWidget= (LoginButton) this.findViewById(ResourceUtil.id("facebookWidget"));
        // The Facebook widget asks for profile and email permissions; the custom Facebook button
        // triggers it through performClick.
        facebookWidget.setReadPermissions("public_profile","email");
        customerService = (TextView)this.findViewById(ResourceUtil.id("customerService"));
    	customerService.setOnClickListener(this);
    }

    /**
     * initPlatform reads this flag only once, during onCreate, so setting it later does not by
     * itself change the back arrow.
     */
    public void showBackBtn(){
        showBackBtn = true;
    }

    @Override
    public void onClick(View v) {
		if (v.getId() == loginSignButton.getId()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(ResourceUtil.animLeft(),
					ResourceUtil.animRight());
            this.finishUi();
		}
        else if(v.getId() == pfFacebookButton.getId()){
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // If there is no token, or the token lacks the email permission, the widget's login
            // flow starts again. Otherwise the existing token goes straight to AccountUtils.
            if (accessToken == null
                    || !accessToken.getPermissions().contains("email")) {
                Log.d(TAG, "xxxxxxxxxxxxxxxxxxxx");
                facebookWidget.performClick();
            } else {
                AccountUtils.getInstance().hasFacebookLogin(this, accessToken);
            }
        }
        else if(v.getId() == customerService.getId()){
            TalreVikGeneraryUsing.sendEmail(this);
        }
        else if (v.getId() == quickStartButton.getId()) {
            // Quick start registers an anonymous account; the outcome goes to the shared
            // AccountUtils callback.
            new SDKAPITasks.QuickRegisterTask(this,AccountUtils.getInstance().getCallback())
                    .execute();
		}else if(v.getId() == back.getId()){
			Intent intent = new Intent(this,LoginUserActivity.class);
			startActivity(intent);
			overridePendingTransition( ResourceUtil.animLeft() ,  ResourceUtil.animRight());
			this.finish();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Facebook button is hidden first and shown again only if a channel maps to FACEBOOK.
        // For example, [FACEBOOK, other] shows the panel and the button, [other] shows the panel
        // without the button, and a null or empty array hides the whole panel.
        AccountThirdBean[] thirdPlatform = SDKUtils.getInstance().getInfo().getInitParams().getThird();
        if(thirdPlatform != null && thirdPlatform.length != 0){
            thirdLinearLayout.setVisibility(View.VISIBLE);
            pfFacebookButton.setVisibility(View.GONE);
            for (AccountThirdBean pf: thirdPlatform){
                switch (SDKChannelEnum.getChannelEnum(pf.getChannel())) {
                    case FACEBOOK:
                        pfFacebookButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }else{
            thirdLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the manager exists are skipped instead of throwing.
        if(facebookCallbackManager!=null){
            facebookCallbackManager.onActivityResult(
                    requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are not passed to super, so they cannot leave this entry screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishUi() {
        this.finish();
    }
}
