/*
 * Stand-in for the Facebook Android SDK's LoginButton: a Button whose click starts a stand-in
 * login through LoginManager with the read permissions set on it.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context) {
        super(context);
        listenForClicks();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions == null
                ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(permissions));
    }

    /**
     * A later setOnClickListener call replaces this login listener here, whereas the SDK's button
     * keeps its own login click and also calls the added listener.
     */
    private void listenForClicks() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logInWithReadPermissions(
                        findActivity(getContext()), new ArrayList<String>(readPermissions));
            }
        });
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }
}
