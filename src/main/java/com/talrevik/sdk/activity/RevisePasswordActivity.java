/*
 * Lets a user change a password by entering the current one and the new one twice. initPlatform
 * masks the three password fields and wires the submit, customer-service and back views to
 * onClick. onClick checks the fields in a fixed order and only then starts RevisePasswordTask with
 * the AccountUtils callback. The back image picks the next login screen from the SDKUtils login
 * state, and the hardware back key is held off.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class RevisePasswordActivity extends Activity implements View.OnClickListener {
    /**
     * Used only as the log tag when the revise request starts.
     */
    private final static String TAG = RevisePasswordActivity.class.getSimpleName();

    private Button resetPasswordButton;
    private TextView originalpassword;
    private TextView upnewpassword;
    private TextView confirmnewpassword;
    private TextView customerService;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.layout("talrevik_reviseactivity"));
        initPlatform();
    }

    /**
     * All three password fields get the default typeface and a password transformation, so their
     * text is shown masked.
     */
    private void initPlatform() {
        originalpassword = (TextView) findViewById(ResourceUtil
                .id("originalpassword"));
        originalpassword.setTypeface(Typeface.DEFAULT);
        originalpassword
                .setTransformationMethod(new PasswordTransformationMethod());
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
        resetPasswordButton = (Button) findViewById(ResourceUtil
                .id("resetpasswordbutton"));
        resetPasswordButton.setOnClickListener(this);
        customerService = (TextView) findViewById(ResourceUtil
                .id("customerService"));
        customerService.setOnClickListener(this);
        back = (ImageView) findViewById(ResourceUtil.id("back"));
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resetPasswordButton.getId()) {
            // Each check shows one toast and stops: old password empty, new password empty, new
            // password format, confirmation empty, mismatch. The old password is only checked for
            // being non-empty, while the new one must be 6 to 20 ASCII letters or digits; for
            // example "Pass1234" passes and "pass 1234" fails on the space.
            if (StringUtils.isEmpty(originalpassword.getText().toString())) {
                DialogUtils.showToast(this, ResourceUtil
                        .string("OTKoldPasswordIsEmpty"));
            } else if (StringUtils.isEmpty(upnewpassword.getText().toString())) {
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
                // The task gets the old password and then the new one. The confirmation field is
                // not sent, because it has already been matched against the new password.
                Log.d(TAG, "Start revise password...");
                new SDKAPITasks.RevisePasswordTask(this, AccountUtils
                        .getInstance().getCallback()).execute(
                        originalpassword.getText().toString(), upnewpassword
                                .getText().toString());
            }
        } else if (id == customerService.getId()) {
            TalreVikGeneraryUsing.sendEmail(this);
        } else if (id == back.getId()) {
            // Logged-in users go back to LoginUserActivity and others to LoginNewUserActivity. In
            // both cases this activity finishes, so it is not left under the next screen.
            if (SDKUtils.getInstance().isLogin()) {
                Intent intent = new Intent(this, LoginUserActivity.class);
                startActivity(intent);
                overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
                finish();
            } else {
                Intent intent = new Intent(this, LoginNewUserActivity.class);
                startActivity(intent);
                overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false before super is reached means Activity's default back handling
                // never runs, so the hardware back key leaves this screen open; only the back
                // image navigates away.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
