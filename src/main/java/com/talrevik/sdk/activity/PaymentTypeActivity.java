/*
 * Shows a full-screen picker of payment channels, laid out three to a row and built at runtime
 * from the channel id list in the SDK init parameters. onCreate inflates the layout, then
 * initPlatform finds the close button and the table and adds one clickable image per channel, with
 * the channel id as the view id. onClick reads that id back: the close image just finishes, and
 * any other image passes its id to PaymentUtils as the chosen channel before finishing.
 */
package com.talrevik.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.talrevik.common.utils.PaymentUtils;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.api.wrapper.SDKUtils;

public class PaymentTypeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PaymentTypeActivity";
    private ImageView close;
    private TableLayout payChannelTableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(ResourceUtil.layout("talrevik_paymenttypeactivity"));
        this.initPlatform();

    }

    /**
     * Loads a drawable by resource name. From Lollipop on it uses the overload that resolves theme
     * attributes against this activity's theme; older versions use the deprecated single-argument
     * call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    private void setImage(ImageView img, String imgName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            img.setImageDrawable(getResources().getDrawable(ResourceUtil.drawable(imgName), getTheme()));
        } else {
            img.setImageDrawable(getResources().getDrawable(ResourceUtil.drawable(imgName)));
        }
    }

    private void initPlatform() {
        this.close = (ImageView) this.findViewById(ResourceUtil.id("close"));
        this.close.setOnClickListener(this);

        this.payChannelTableLayout = (TableLayout) this.findViewById(ResourceUtil.id("payChannelTableLayout"));
        // Each entry is a channel id; it becomes the view id and picks the drawable
        // "com_talrevik_pay_<id>".
        int[] channelList = SDKUtils.getInstance().getInfo().getInitParams().getPayChannelList();
        // A null or empty list leaves the table with no rows, so only the close button can be
        // used.
        if (channelList != null && channelList.length > 0) {
            int count = channelList.length;
            Log.d(TAG, "channel count: " + count);
            TableRow row = null;
            for (int i = 0; i < count; i++) {
                // Column index within a row of three. A new row starts whenever it is 0, and since
                // i starts at 0 the row is never null when an image is added. For 7 channels, i =
                // 0, 3 and 6 open rows, giving rows of 3, 3 and 1 images.
                int col = i % 3;
                if (col == 0) {
                    row = new TableRow(this);
                    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.bottomMargin = ResourceUtil.dps(8);
                    row.setLayoutParams(rowParams);
                    this.payChannelTableLayout.addView(row);
                    Log.d(TAG, "add table row ");
                }
                ImageView img = new ImageView(this);
                img.setId(channelList[i]);
                TableRow.LayoutParams tmpParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                if (col == 0) {
                    tmpParams.leftMargin = ResourceUtil.dps(12);
                } else {
                    tmpParams.leftMargin = ResourceUtil.dps(8);
                }
                img.setLayoutParams(tmpParams);

                setImage(img, "com_talrevik_pay_" + channelList[i]);
                // The size is written onto the same params object after the drawable is set, and
                // the params are applied again, so each image ends up 75 by 40 dp whatever the
                // drawable's own size.
                tmpParams.width = ResourceUtil.dps(75);
                tmpParams.height = ResourceUtil.dps(40);
                img.setLayoutParams(tmpParams);

                img.setOnClickListener(this);
                row.addView(img);
                Log.d(TAG, "add image");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come either from the close image or from a channel entry set in initPlatform, so any
        // id other than close's is taken as a channel id.
        int id = v.getId();
        if (id == this.close.getId()) {
            this.finish();
        } else {
            PaymentUtils.getInstance().onPaymentTypeSelected(id);
            this.finish();
        }

    }
}
