/*
 * Lets a user set a new password after a reset, using the email and reset token passed in as the
 * intent extras "mail" and "resetToken". initPlatform wires the views and reads those extras once.
 * onClick checks both password fields in a fixed order and starts ResetPasswordTask with the
 * AccountUtils account callback only when every check passes. The back image returns to
 * GetVerifyCodeActivity, and the hardware back key is held off.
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

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    private Button resetpasswordbutton;
    private TextView upnewpassword;
    private TextView confirmnewpassword;
    private TextView customerService;
    private ImageView back;
    private String email;
    private String resetToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.layout("talrevik_resetactivity"));
        initPlatform();
    }

    private void initPlatform() {
        resetpasswordbutton = (Button) findViewById(ResourceUtil
                .id("resetpasswordbutton"));
        resetpasswordbutton.setOnClickListener(this);
        upnewpassword = (TextView) findViewById(ResourceUtil
                .id("upnewpassword"));
        upnewpassword.setTypeface(Typeface.DEFAULT);
        upnewpassword
                .setTransformationMethod(new PasswordTransformationMethod());

        confirmnewpassword = (TextView) findViewById(ResourceUtil
                .id("confirmnewpassword"));
        confirmnewpassword.setTypeface(Typeface.DEFAULT);
        confirmnewpassword
                .setTransformationMethod(new PasswordTransformationMethod());
        customerService = (TextView) findViewById(ResourceUtil
                .id("customerService"));
        customerService.setOnClickListener(this);
        back = (ImageView) findViewById(ResourceUtil.id("back"));
        back.setOnClickListener(this);

        // Both extras are read once here and are null if the launching intent leaves them out;
        // they are handed on as they are to the reset task.
        email = getIntent().getStringExtra("mail");
        resetToken = getIntent().getStringExtra("resetToken");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == resetpasswordbutton.getId()) {
            // Checks run in order and stop at the first failure, each with its own toast: new
            // password empty, new password format, confirmation empty, then mismatch. The format
            // rule accepts only ASCII letters and digits, 6 to 20 characters, so "abc12" (too
            // short) and "abc_123" (underscore) are rejected while "abc123" passes.
            if (StringUtils.isEmpty(upnewpassword.getText().toString())) {
                DialogUtils.showToast(this, ResourceUtil
                        .string("OTKnewPasswordIsEmpty"));
            } else if (!upnewpassword.getText().toString()
                    .matches("^([A-Za-z]|[0-9]){6,20}$")) {
                DialogUtils.showToast(this, ResourceUtil
                        .string("OTKPleaseEnterASixToSixteenDigitPassword"));
            } else if (StringUtils.isEmpty(confirmnewpassword.getText()
                    .toString())) {
                DialogUtils.showToast(this, ResourceUtil
                        .string("OTKReEnterPasswordCannotBeEmpty"));
            } else if (!upnewpassword.getText().toString()
                    .equals(confirmnewpassword.getText().toString())) {
                DialogUtils.showToast(this, ResourceUtil
                        .string("OTKPasswordIncorrectPleaseEnterAgain"));
            } else {
                // Arguments go in the order email, reset token, new password. What follows the
                // request is left to the task and the AccountUtils callback; this activity does
                // not finish here.
                new SDKAPITasks.ResetPasswordTask(this, AccountUtils
                        .getInstance().getCallback()).execute(
                        email, resetToken, upnewpassword.getText().toString());
            }
        } else if (v.getId() == customerService.getId()) {
            TalreVikGeneraryUsing.sendEmail(this);
        } else if (v.getId() == back.getId()) {
            // Finishing after starting the verify-code screen keeps this screen off the back
            // stack; the two animations give the left/right transition between them.
            Intent intent = new Intent(this, GetVerifyCodeActivity.class);
            startActivity(intent);
            overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super skips Activity's default back handling, so
                // the hardware back key does not close this screen and the back image is the way
                // out.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
