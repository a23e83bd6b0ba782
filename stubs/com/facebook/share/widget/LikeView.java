/*
 * Stand-in for the Facebook Android SDK's LikeView: a frame holding a LinearLayout with one
 * LikeButton (the button's selected state is the like state), keeping the object id and type set
 * on it.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.share.internal.LikeButton;

public class LikeView extends FrameLayout {

    public enum ObjectType {
        OPEN_GRAPH
    }

    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context) {
        super(context);
        addButton(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(context);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        // Only stored; the SDK's view loads the object's like state.
        this.objectId = objectId;
        this.objectType = objectType;
    }

    private void addButton(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(new LikeButton(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
