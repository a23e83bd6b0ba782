/*
 * Lets a user bind an email and password to their account. The bind button checks the form field
 * by field, and only a fully valid form starts UserBindTask with the email, the password and the
 * callback from AccountUtils. The back image returns to LoginUserActivity when SDKUtils reports a
 * login, and to LoginNewUserActivity otherwise. The hardware back key is swallowed.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class BindAccountActivity extends Activity implements View.OnClickListener {
	
	private TextView customerService;
	private Button bindbutton;
	private ImageView back;
	private TextView email,uppassword,confirmpassword,policy;
	private CheckBox checkBoxagree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.layout("talrevik_bindactivity"));
		initPlatform();
	}
	
	private void initPlatform() {
		back=(ImageView) findViewById(ResourceUtil.id("back"));
		back.setOnClickListener(this);
		policy=(TextView) findViewById(ResourceUtil.id("policy"));
		policy.setOnClickListener(this);
		customerService=(TextView) findViewById(ResourceUtil.id("customerService"));
		customerService.setOnClickListener(this);
		bindbutton=(Button) findViewById(ResourceUtil.id("bindbutton"));
		bindbutton.setOnClickListener(this);
		email=(TextView) findViewById(ResourceUtil.id("email"));
		uppassword=(TextView) findViewById(ResourceUtil.id("uppassword"));
		confirmpassword=(TextView) findViewById(ResourceUtil.id("confirmpassword"));
		// Both password fields show dots in place of the typed characters and are drawn in the
		// default typeface.
		uppassword.setTypeface(Typeface.DEFAULT);
		uppassword.setTransformationMethod(new PasswordTransformationMethod());
		confirmpassword.setTypeface(Typeface.DEFAULT);
		confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
		checkBoxagree=(CheckBox) findViewById(ResourceUtil.id("checkBoxagree"));
	}
	
	
	 @Override
	    public void onClick(View v) {
	        // This is a separate if, not part of the else-if chain below. As long as each view has
	        // its own id, a click still runs at most one branch.
	        if (v.getId() == customerService.getId()){
	        	TalreVikGeneraryUsing.sendEmail(this);
	        }

	        if ( v.getId() == back.getId() ){
	        	// Each path starts the next screen with a slide animation and finishes this one,
	        	// so it leaves the back stack.
	        	if (SDKUtils.getInstance().isLogin()) {
	        		Intent intent = new Intent(this,
							LoginUserActivity.class);
					startActivity(intent);
					overridePendingTransition(ResourceUtil.animLeft(),
							ResourceUtil.animRight());
					finish();
				}else{
					Intent intent = new Intent(this,
							LoginNewUserActivity.class);
					startActivity(intent);
					overridePendingTransition(ResourceUtil.animLeft(),
							ResourceUtil.animRight());
					finish();
				}

	        }else if ( v.getId() == policy.getId() ){
	            DialogUtils.createPopWindow(this, ResourceUtil.string("policy"), ResourceUtil.string("notice_iagree"), ResourceUtil.string("SDKTERMOFSERVICE1"));

	        } else if (v.getId() == bindbutton.getId() ) {
				// The checks run in this order, and only the first failing one shows a toast:
				// empty email, malformed email, empty password, empty confirmation, mismatch,
				// unticked terms.
				if (StringUtils.isEmpty(email.getText().toString())) {
					DialogUtils.showToast(this,
							ResourceUtil.string("OTKAccountIsEmpty"));
				}else if(email.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")==false){
					DialogUtils.showToast(this,
							ResourceUtil.string("OTKAccountIsIncorrect"));
				}else if(StringUtils.isEmpty(uppassword.getText().toString())){
					DialogUtils.showToast(this,
							ResourceUtil.string("OTKPasswordIsEmpty"));
				}else if (StringUtils.isEmpty(confirmpassword.getText().toString())){
					DialogUtils.showToast(this,
							ResourceUtil.string("OTKReEnterPasswordCannotBeEmpty"));
				}else if (!uppassword.getText().toString().equals(confirmpassword.getText().toString())){
					DialogUtils.showToast(this,
							ResourceUtil.string("OTKPasswordIncorrectPleaseEnterAgain"));
				}else if(checkBoxagree.isChecked()==false){
					DialogUtils.showToast(this,
							ResourceUtil.string("Pleaseagreetotheterms"));
				}else {
					// The password is sent exactly as typed, spaces included. The task receives
					// the email first and the password second.
					new SDKAPITasks.UserBindTask(this,
							AccountUtils.getInstance().getCallback()).execute(email.getText().toString(),uppassword.getText().toString());
				}
			}
	    }
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Returning false without calling super keeps the activity from tracking the back
	        // press, so the key does not close the screen. The back image is the only way out.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            return false;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
