/*
 * Email-and-password login screen. Links lead to sign-up, forgot password, customer-service email
 * and back to the new-user screen; each link that leaves starts the next screen and finishes this
 * one. The login button checks the input and then starts UserLoginTask with the shared
 * AccountUtils callback. The hardware back key is ignored.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.AccountUtils;

public class LoginActivity extends Activity implements View.OnClickListener{

    private TextView email,password,forgotpassword,customerService,signupTextView;
    private Button loginbutton;
    private ImageView back;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; called later, Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(ResourceUtil.layout("talrevik_loginactivity"));
        initPlatform();
 
    }

    private void initPlatform() {
    	signupTextView = (TextView) this.findViewById(ResourceUtil.id("signup"));
    	signupTextView.setOnClickListener(this);
    	back = (ImageView)this.findViewById(ResourceUtil.id("back"));
    	back.setOnClickListener(this);
    	customerService = (TextView)this.findViewById(ResourceUtil.id("customerService"));
    	customerService.setOnClickListener(this);
    	forgotpassword = (TextView)this.findViewById(ResourceUtil.id("forgotpassword"));
    	forgotpassword.setOnClickListener(this);
    	loginbutton = (Button)this.findViewById(ResourceUtil.id("loginbutton"));
    	loginbutton.setOnClickListener(this);
    	email = (TextView)this.findViewById(ResourceUtil.id("email"));
    	password = (TextView)this.findViewById(ResourceUtil.id("password"));
    	password.setTypeface(Typeface.DEFAULT);
        // The transformation masks the typed password. The typeface is reset to the default so the
        // field keeps the normal font.
        password.setTransformationMethod(new PasswordTransformationMethod());
		String agaminezhanghu = getIntent().getStringExtra("email");
    	// Fills in the account field from the "email" extra of the screen that opened this one,
    	// such as a return from another login screen.
    	if(agaminezhanghu!="")
    	{
    		email.setText(agaminezhanghu);
    	}
    }

	@Override
	public void onClick(View arg0) {
		// Branches compare view ids. Each branch that opens another screen finishes this one, so
		// the login screens replace each other instead of stacking up.
		if (arg0.getId() == signupTextView.getId()) {
			Intent intent = new Intent(this,SignUpActivity.class);
			startActivity(intent);
			overridePendingTransition( ResourceUtil.animLeft() ,  ResourceUtil.animRight());
			this.finish();
		}else if(arg0.getId() == back.getId()){
			Intent intent = new Intent(this,LoginNewUserActivity.class);
			startActivity(intent);
			overridePendingTransition( ResourceUtil.animLeft() ,  ResourceUtil.animRight());
			this.finish();
		}else if(arg0.getId() == customerService.getId()){
			TalreVikGeneraryUsing.sendEmail(this);
		}else if(arg0.getId() == forgotpassword.getId()){
			Intent intent = new Intent(this,GetVerifyCodeActivity.class);
			startActivity(intent);
			overridePendingTransition( ResourceUtil.animLeft() ,  ResourceUtil.animRight());
			this.finish();
		}else if (arg0.getId() == loginbutton.getId()){
			// The checks run in order: empty account, then account format, then empty password.
			// Only the first failure is shown as a toast.
			if (StringUtils.isEmpty(email.getText().toString())){
				DialogUtils.showToast(this, ResourceUtil.string("OTKAccountIsEmpty"));
			}else if (!email.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
				DialogUtils.showToast(this, ResourceUtil.string("OTKAccountIsIncorrect"));
			}else if (StringUtils.isEmpty(password.getText().toString())){
				DialogUtils.showToast(this, ResourceUtil.string("OTKPasswordIsEmpty"));
			}else{
				// The login result goes to the AccountUtils callback; this screen stays open while
				// the task runs.
				new SDKAPITasks.UserLoginTask(this,AccountUtils.getInstance().getCallback()).execute(email.getText().toString(),password.getText().toString());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so the default back handling does not close this
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
