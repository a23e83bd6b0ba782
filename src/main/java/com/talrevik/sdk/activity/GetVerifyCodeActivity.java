/*
 * Drives the first half of a password reset: the user asks for a code to be sent to an email, then
 * submits the email and the code. A valid email starts a 60-second send countdown and
 * ForgetPasswordWithSendCodeTask. A non-empty code starts ConfirmResetPasswordCodeTask, whose
 * success opens ResetPasswordActivity with the email and the reset token returned in the User. The
 * back image returns to LoginActivity, and the hardware back key is swallowed.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.User;

public class GetVerifyCodeActivity extends Activity implements View.OnClickListener {
    
    private TextView customerService;
    private ImageView back;
    private Button sendButton;
    private Button confirmButton;
    private TextView email,code;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.layout("talrevik_forgotpwactivity"));
        initPlatform();
    }
    
    private void initPlatform() {
        sendButton=(Button) findViewById(ResourceUtil.id("sendbutton"));
        sendButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(ResourceUtil.id("confirmbutton"));
        confirmButton.setOnClickListener(this);
        email = (TextView) findViewById(ResourceUtil.id("email"));
        code = (TextView) findViewById(ResourceUtil.id("code"));
        back=(ImageView) findViewById(ResourceUtil.id("back"));
        back.setOnClickListener(this);
        customerService = (TextView) findViewById(ResourceUtil.id("customerService"));
        customerService.setOnClickListener(this);
    }
    
    
     @Override
        public void onClick(View v) {
            // One branch runs per click, chosen by matching the view id against the four clickable
            // views.
            if (v.getId() == customerService.getId()){
                TalreVikGeneraryUsing.sendEmail(this);
            }else if ( v.getId() == back.getId() ){
                Intent intent = new Intent(GetVerifyCodeActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(ResourceUtil.animLeft(),
                        ResourceUtil.animRight());
                finish();
            }else if ( v.getId() == sendButton.getId() ) {
                // The email must be non-empty and match the same pattern used on the bind screen
                // before any code is requested. For example, "a@b" is rejected because it lacks a
                // dotted domain part.
                if (StringUtils.isEmpty(email.getText().toString())) {
                    DialogUtils.showToast(GetVerifyCodeActivity.this,
                            ResourceUtil.string("OTKAccountIsEmpty"));
                } else if (email.getText().toString().matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") == false) {
                    DialogUtils.showToast(GetVerifyCodeActivity.this,
                            ResourceUtil.string("OTKAccountIsIncorrect"));

                } else {
                    // Countdown length in milliseconds; the timer ticks once a second.
                    int timer= 60*1000;
                    CountDownTimer countTimer = new CountDownTimer(timer, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Keeps the button disabled and shows the whole seconds left. With
                            // 59400 ms left, the label shows the send text followed by "(59)",
                            // because integer division drops the fraction.
                            sendButton.setEnabled(false);
                            sendButton.setText(ResourceUtil.string("send") + "(" + millisUntilFinished / 1000 + ")");
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables sending after the full minute, whatever the task's
                            // result.
                            sendButton.setEnabled(true);
                            sendButton.setText(ResourceUtil.string("send"));
                        }
                    };
                    // The countdown starts before the request and does not depend on its outcome,
                    // so a failed send still locks the button for a minute.
                    countTimer.start();
                    /*
                    * 发送code
                    * **/
                    new SDKAPITasks.ForgetPasswordWithSendCodeTask(GetVerifyCodeActivity.this).execute(email.getText().toString());

                }

            }else if (v.getId() == confirmButton.getId() ) {
                // Apart from being empty, the code is not checked before the task runs.
                if (StringUtils.isEmpty(code.getText().toString())) {
                    DialogUtils.showToast(GetVerifyCodeActivity.this,
                            ResourceUtil.string("OTKPleaseEnterVerifyCode"));
                }else {
                    /*
                    * 校验Code*
                    * */
                     new SDKAPITasks.ConfirmResetPasswordCodeTask(GetVerifyCodeActivity.this,new TalreVikCallBack.UserCallBack(){

                         @Override
                         public void loginSuccess(User user) {
                             // The email is read from the field at this moment, not when the code
                             // was sent. An edit in between changes what ResetPasswordActivity
                             // receives.
                             Intent skipIntent=new Intent(GetVerifyCodeActivity.this,ResetPasswordActivity.class);
                             skipIntent.putExtra("mail", email.getText().toString());
                             skipIntent.putExtra("resetToken",user.getResetPwdToken());
                             startActivity(skipIntent);
                             overridePendingTransition(ResourceUtil.animLeft(),
                                     ResourceUtil.animRight());
                             finish();
                         }

                         @Override
                         public void loginFail(User user) {

                         }

                         @Override
                         public void loginCancel() {

                         }

                         @Override
                         public void loginUnKnowException() {

                         }
                     }).execute(email.getText().toString(),code.getText().toString());
                }
            }
        }
     
     @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Swallows the back key without calling super, so the key does not close the screen;
            // the back image navigates away instead.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
}
