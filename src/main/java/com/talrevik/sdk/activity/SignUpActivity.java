/*
 * Collects an email and a password typed twice, checks them in a fixed order when the sign-up
 * button is tapped, and passes the pair to SDKAPITasks.RegisterTask with the callback held by the
 * AccountUtils singleton. The back view returns to LoginNewUserActivity. The policy text opens a
 * popup with the terms, and the customer-service text starts an email.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.AccountUtils;

public class SignUpActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private Button signupButton;
    private EditText email;
    private EditText uppassword;
    private EditText confirmpassword;
    private CheckBox checkBoxagree;
    private TextView policy;
    private TextView customerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示为全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title removal and the fullscreen flag come before setContentView, because Android
        // rejects window feature requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.layout("talrevik_signupactivity"));
        initPlatform();
    }

    /**
     * Views are found by resource name through ResourceUtil. The four clickable ones route to
     * onClick, and the fields and checkbox are only read there.
     */
    private void initPlatform() {
        back = findViewById(ResourceUtil.id("back"));
        back.setOnClickListener(this);
        signupButton = findViewById(ResourceUtil.id("signupbutton"));
        signupButton.setOnClickListener(this);
        email = findViewById(ResourceUtil.id("email"));
        uppassword = findViewById(ResourceUtil.id("uppassword"));
        // Both password fields get the default typeface and a masking transformation, so typed
        // characters show as dots.
        uppassword.setTypeface(Typeface.DEFAULT);
        uppassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmpassword = findViewById(ResourceUtil.id("confirmpassword"));
        confirmpassword.setTypeface(Typeface.DEFAULT);
        confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
        checkBoxagree = findViewById(ResourceUtil.id("checkBoxagree"));
        policy = findViewById(ResourceUtil.id("policy"));
        policy.setOnClickListener(this);
        customerService = findViewById(ResourceUtil.id("customerService"));
        customerService.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            Intent i = new Intent(SignUpActivity.this, LoginNewUserActivity.class);
            startActivity(i);
            // The transition has to follow startActivity to apply to it. finish then removes
            // sign-up from the back stack.
            overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
            finish();
        }
        else if (v.getId() == signupButton.getId()) {
            // The checks run in this order, and the first failure shows one toast and returns
            // without sending a request. For example, an empty email reports only the
            // empty-account message even if the passwords differ.
            if (StringUtils.isEmpty(email.getText().toString())) {
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("OTKAccountIsEmpty"));
                return;
            }
            else if (!email.getText().toString().matches(
                    "^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("OTKAccountIsIncorrect"));
                return;
            }
            else if (!uppassword.getText().toString().matches("^([A-Za-z]|[0-9]){6,20}$")) {
                // Reached unless the password is 6 to 20 ASCII letters or digits. 'abc123' passes,
                // but 'abc12' (five characters) and 'abc_123' (underscore) land here.
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("OTKPleaseEnterASixToSixteenDigitPassword"));
                return;
            }
            else if("".equals(confirmpassword.getText().toString())) {
                // An empty confirmation gets its own message before the equality check, which
                // would otherwise report it as a mismatch.
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("OTKReEnterPasswordCannotBeEmpty"));
                return;
            }
            else if(!uppassword.getText().toString().equals(confirmpassword.getText().toString())){
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("OTKPasswordIncorrectPleaseEnterAgain"));
                return;
            }
            else if(!checkBoxagree.isChecked()) {
                DialogUtils.showToast(SignUpActivity.this, ResourceUtil.string("Pleaseagreetotheterms"));
                return;
            }
            // The task gets the email as its first argument and the password as its second.
            new SDKAPITasks.RegisterTask(SignUpActivity.this, AccountUtils
                    .getInstance().getCallback()).execute((email.getText().toString()),
                    (uppassword.getText().toString()));
        } else if (v.getId() == policy.getId()) {
            DialogUtils.createPopWindow(SignUpActivity.this, ResourceUtil.string("policy"), ResourceUtil.string("notice_iagree"), ResourceUtil.string("SDKTERMOFSERVICE1"));

        } else if (v.getId() == customerService.getId()) {
            TalreVikGeneraryUsing.sendEmail(SignUpActivity.this);
        }
    }

    /**
     * Returning false for Back without calling super skips Activity's own Back handling. Every
     * other key goes to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }



}
