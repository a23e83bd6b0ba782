/*
 * Stand-in for the Facebook Android SDK's LikeButton: a Button whose selected state is the like
 * state; a click likes or unlikes.
 */
package com.facebook.share.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LikeButton extends Button {

    public LikeButton(Context context) {
        super(context);
        listenForClicks();
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    private void listenForClicks() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(!isSelected());
            }
        });
    }
}
