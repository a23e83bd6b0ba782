/*
 * Stand-in for the FBLikeView library widget: a frame holding one stand-in LikeView.
 * (The library's static onActivityResult(int, int, Intent) cannot be declared here: android-all's
 * android.view.View has a public instance method with that signature, and a static method may not
 * hide it.)
 */
package com.inthecheesefactory.lib.fblike.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.share.widget.LikeView;

public class FBLikeView extends FrameLayout {

    private LikeView likeView;

    public FBLikeView(Context context) {
        super(context);
        addLikeView(context);
    }

    public FBLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLikeView(context);
    }

    public LikeView getLikeView() {
        return likeView;
    }

    private void addLikeView(Context context) {
        likeView = new LikeView(context);
        addView(likeView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
