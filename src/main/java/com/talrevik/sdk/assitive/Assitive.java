/*
 * Draws a draggable floating icon in a window managed by a WindowManager and, on a tap, opens a
 * side menu in a PopupWindow. onTouchEvent records where a touch starts, moves the window through
 * updatePosition while dragging, and on release treats a movement of at most 5 pixels on both axes
 * as a tap, which toggles the menu through initPopWindow and land. land picks the right-side or
 * left-side menu layout from the icon's horizontal position. onClick closes the menu and sends the
 * six buttons to login, order-list or website actions. The layout params and the popup are static,
 * so every instance shares them.
 */
package com.talrevik.sdk.assitive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.activity.LoginUserActivity;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;

/**
 *
 * 悬浮图标
 *
 */
public class Assitive extends ImageView implements View.OnClickListener {

    private final String TAG = Assitive.class.getSimpleName();
    /**
     * 布局参数
     */
    public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private LayoutInflater inflater;

    /**
     * 主界面按钮
     */
    public Button leftUserBtn, leftGiftBtn, leftServiceBtn, rightGiftBtn, rightUserBtn, rightServiceBtn;

    /**
     * Subtracted from every raw y reading to move touches into the window's coordinate space; at
     * its default of 0 no offset applies.
     */
    public static int TOOL_BAR_HIGH = 0;
    private int screenwidth;
    private int screenheight;
    private float dpi;

    private WindowManager wm;

    /**
     * Touch offset inside the icon at ACTION_DOWN, so the icon keeps the same point under the
     * finger while it is dragged.
     */
    private float startX;
    private float startY;
    private float x;
    private float y;

    /**
     * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private float x1;
    private float y1;
    /**
     * Icon's left edge on screen at the last ACTION_UP; it stays 0 until the first release, so a
     * land call before any touch takes the right-side menu branch.
     */
    private float left;

    /**
     * The icon's size, passed as the x offset to showAtLocation when the menu opens.
     */
    private int mIconSize = 0;

    private View viewRight;
    /**
     * 偏左布局
     */
    private View viewLeft;
    /**
     * popupWindow对象
     */
    public static PopupWindow popupWindow;

    /**
     * Screen size and density are read once here and reused by updatePosition and land for bounds
     * checks and dp-to-pixel math.
     */
    @SuppressLint("NewApi")
    public Assitive(Context context, int iconSize, WindowManager wm) {
        super(context);
        // Alpha 0 makes the background fully transparent, leaving only the icon drawable visible.
        setBackgroundColor(Color.argb(0, 255, 255, 255));
        //设置图片
        // 判断版本是否在5.0以上
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the theme-aware getDrawable overload is used; older versions take
            // the single-argument one.
            this.setImageDrawable(context.getResources().getDrawable(ResourceUtil.drawable("com_talrevik_assitive_point"), context.getTheme()));
        } else {
            this.setImageDrawable(context.getResources().getDrawable(ResourceUtil.drawable("com_talrevik_assitive_point")));
        }
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenwidth = dm.widthPixels;
        screenheight = dm.heightPixels;
        dpi = dm.density;
        this.mIconSize = iconSize;
        this.wm = wm;
        initWindow();
    }

    /**
     * 功能：初始化查看按钮对象
     */
    private void initWindow() {
        // 右边布局
        viewRight = inflater.inflate(ResourceUtil.layout("talrevik_assitive_point_right"), null);
        viewRight.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 左边布局
        viewLeft = inflater.inflate(ResourceUtil.layout("talrevik_assitive_point_left"), null);
        viewLeft.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 右边布局
        rightGiftBtn = (Button) viewRight.findViewById(ResourceUtil.id("RightGift"));
        rightUserBtn = (Button) viewRight.findViewById(ResourceUtil.id("RightAccount"));
        rightServiceBtn = (Button) viewRight.findViewById(ResourceUtil.id("RightService"));
        // 左边布局

        leftGiftBtn = (Button) viewLeft.findViewById(ResourceUtil.id("LeftGift"));
        leftUserBtn = (Button) viewLeft.findViewById(ResourceUtil.id("LeftAccount"));
        leftServiceBtn = (Button) viewLeft.findViewById(ResourceUtil.id("LeftService"));

        rightGiftBtn.setOnClickListener(this);
        rightUserBtn.setOnClickListener(this);
        rightServiceBtn.setOnClickListener(this);

        leftGiftBtn.setOnClickListener(this);
        leftUserBtn.setOnClickListener(this);
        leftServiceBtn.setOnClickListener(this);

        // Placeholder popup that is not shown here; it gives the isShowing checks in onTouchEvent,
        // initPopWindow and onClick an object before land replaces it on the first tap.
        popupWindow = new PopupWindow(viewRight, 300, 100);
    }

    /**
     * 功能：touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x and y track the finger on every event, while curP holds the offset inside the view,
        // which ACTION_UP uses to derive left.
        x = event.getRawX();
        y = event.getRawY() - TOOL_BAR_HIGH;
        curP.x = event.getX();
        curP.y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                downP.x = event.getX();
                downP.y = event.getY();
                x1 = event.getRawX();
                y1 = event.getRawY() - TOOL_BAR_HIGH;
                break;
            case MotionEvent.ACTION_MOVE:
                // The icon stays put while its menu is showing.
                if (!popupWindow.isShowing()) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Raw x minus the touch offset gives the icon's left edge: raw 300 with the finger
                // 20 pixels inside gives left 280.
                left = x - curP.x;
                // Tap test: a touch from raw (100, 200) released at (103, 198) moves 3 and 2
                // pixels, both within 5, so it toggles the menu instead of finishing a drag.
                if (Math.abs(x1 - event.getRawX()) <= 5 && Math.abs(y1 - (event.getRawY() - TOOL_BAR_HIGH)) <= 5) {
                    initPopWindow();
                } else {
                    if (!popupWindow.isShowing()) {
                        updatePosition();
                        startY = 0;
                        startX = 0;
                    }
                }
                break;

        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 功能：更新位置
     */
    private void updatePosition() {
        // The window's top-left follows the finger minus the grab offset: raw x 300 with startX 20
        // puts the window at x 280.
        params.x = (int) (x - startX);
        params.y = (int) (y - startY);
        //超出屏幕范围时半透明显示
        if (params.x < 0 || params.y < 0 || params.x > screenwidth || params.y > screenheight) {
            params.alpha = 0.3f;
        } else {
            params.alpha = 1f;
        }

        // WindowManager.updateViewLayout throws if this view is not currently added to wm.
        wm.updateViewLayout(this, params);
    }

    /**
     * 功能：初始化popWindow
     */
    private void initPopWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            land();
        }
    }

    /**
     * 功能：根据图标位置弹出左侧或右侧菜单
     */
    public void land() {
        // Icons in the left half, with 30 pixels of slack, get the right-side menu: with
        // screenwidth 1080 and left 500, 530 is at most 540, so viewRight is used.
        if ((this.left + 30) <= (screenwidth / 2)) {
            // Each call builds a new PopupWindow and stores it in the static field, so later
            // isShowing and dismiss calls act on the latest menu; its height is 60 dp rounded, 180
            // pixels at density 3.
            popupWindow = new PopupWindow(viewRight, WindowManager.LayoutParams.WRAP_CONTENT,
                    (int) ((60 * dpi) + 0.5f));
            // When too little width remains to the right, the menu drops below the icon: at
            // density 3 the limit is 555 pixels, and 1080 minus 500 gives 580, so showAtLocation
            // is used.
            if ((screenwidth - left) <= ((int) (185 * dpi + 0.5))) {
                popupWindow.showAsDropDown(this);
            } else {
                popupWindow.showAtLocation(this, Gravity.START, mIconSize, 0);
            }
        } else {
            popupWindow = new PopupWindow(viewLeft, WindowManager.LayoutParams.WRAP_CONTENT,
                    (int) ((60 * dpi) + 0.5f));
            // Within 165 dp of the left edge (495 pixels at density 3) the left-side menu drops
            // below the icon instead.
            if (left < (int) (165 * dpi + 0.5f)) {
                popupWindow.showAsDropDown(this);
            } else {
                popupWindow.showAtLocation(this, Gravity.END, mIconSize, 0);
            }
        }
    }

    PointF downP = new PointF();
    PointF curP = new PointF();

    /**
     * Every button first closes the menu; ids are then matched against both the left and right
     * copy of each button, so the same action runs whichever menu was open.
     */
    @Override
    public void onClick(View v) {
        // 布局进行隐藏
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (v.getId() == leftUserBtn.getId()
                || v.getId() == rightUserBtn.getId()) {
            // 跳转登录界面
            Intent intent = new Intent(this.getContext(),
                    LoginUserActivity.class);
            intent.putExtra("fromeAssitive", "fromeAssitive");
            // The cast below requires the view's context to be an Activity.
            this.getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(
                    ResourceUtil.animLeft(), ResourceUtil.animRight());

        } else if (v.getId() == leftGiftBtn.getId()
                || v.getId() == rightGiftBtn.getId()) {
            // The gift buttons run the order-list task; the service buttons open the website URL
            // from the SDK's init params.
            new SDKAPITasks.OrderListWebViewTask().execute();
        } else if (v.getId() == leftServiceBtn.getId()
                || v.getId() == rightServiceBtn.getId()) {
            Log.d(TAG, "请求打开界面:"+SDKUtils.getInstance().getInfo().getInitParams().getWebsite());
            TalreVikGeneraryUsing.openUrl(this.getContext(),SDKUtils.getInstance().getInfo().getInitParams().getWebsite());
        }

    }

}
