/*
 * Shows a share event screen: an event banner, a help link and a button that opens a Facebook
 * link-share dialog, and asks for a share reward when a share completes. onCreate builds the
 * views. initImageLoader then sets up the image loader and the ShareDialog with its callback, and
 * fillShareData fills the banner, button and share content from the gift list held by SDKUtils.
 * The dialog reports back through onActivityResult and callbackManager. On success a reward
 * request may be sent, and when that succeeds fillShareData runs again to redraw the screen.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.ShareEventBean;
import com.talrevik.user.bean.ShareMessageBean;

public class ShareGiftActivity extends Activity {

    private static final String TAG = "ShareGiftActivity";
    private Button postStatusUpdateButton;
    private ImageView imgShareGift;
    private ImageView imgDirection;
    private LinearLayout layout_overtime;

    /**
     * Created in initImageLoader and fed by onActivityResult; it routes the share dialog's result
     * to the callback registered there.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Built by fillShareData only when the event carries share message data. It stays null
     * otherwise, and then the share button does nothing.
     */
    private ShareLinkContent shareLinkContent;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Help text from the share event. The direction image opens ActionDirectionActivity with it
     * only when it is non-empty.
     */
    private String direction;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The catch covers only view lookup and setup; initImageLoader and fillShareData still run
        // after it.
        try {
            setContentView(ResourceUtil.layout("talrevik_share_gift"));
            postStatusUpdateButton = (Button) findViewById(ResourceUtil.id("img_gift_has_sended"));
            postStatusUpdateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickPostStatusUpdate();
                }
            });

            imgShareGift = (ImageView) findViewById(ResourceUtil.id("img_share_gift"));
            int width = getIntent().getIntExtra("width", WindowManager.LayoutParams.WRAP_CONTENT);
            int height = getIntent().getIntExtra("height", WindowManager.LayoutParams.WRAP_CONTENT);
            // The height extra is read but then replaced by width / 1.875, which fixes the
            // banner's aspect ratio: a width of 600 gives a height of 320. With no width extra,
            // width stays WRAP_CONTENT (-2) and the division truncates to -1, the MATCH_PARENT
            // value.
            height = (int) (width / 1.875);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            imgShareGift.setLayoutParams(params);
            imgShareGift.setBackgroundColor(Color.parseColor("#FDF7EB"));

            layout_overtime = (LinearLayout) findViewById(ResourceUtil
                    .id("layout_overtime"));

            imgDirection = (ImageView) findViewById(ResourceUtil.id("img_activite_direction"));
            imgDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(direction)) {
                        Intent intent = new Intent(ShareGiftActivity.this, ActionDirectionActivity.class);
                        intent.putExtra("direction", direction);
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initImageLoader(this);
        fillShareData();
    }

    public void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Display options cache each loaded image in memory and on disk and honour EXIF
        // orientation.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // This callback fires only because onActivityResult forwards results to callbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // An empty post id is logged differently, but both paths go on to the toast and
                // the reward check below.
                if (StringUtils.isEmpty(result.getPostId())) {
                    Log.d(TAG, "分享取消");
                } else {
                    Log.d(TAG, "分享成功: " + result.getPostId());
                }

                DialogUtils.showToast(SDKUtils.getInstance().appContext, ResourceUtil.string("share_complete_isRewards"));

                GiftListBean giftListBean = SDKUtils.getInstance().getInfo().getGiftList();
                if (giftListBean != null && giftListBean.getShareEvent() != null) {
                    ShareEventBean shareEvent = giftListBean.getShareEvent();
                    // The reward is requested only when the event status is not 2, the same status
                    // that fillShareData labels fbevent_received. The arguments are this activity,
                    // the value 2 and the share message's id. A successful reward shows a toast
                    // and reruns fillShareData, which redraws the screen from the SDKUtils gift
                    // list.
                    if (shareEvent.getStatus() != 2) {
                        FacebookGiftAPITask.FacebookGiftRewards rewards = new FacebookGiftAPITask.FacebookGiftRewards(ShareGiftActivity.this,
                                2, shareEvent.getShare().getId(), new TalreVikInnerCallback() {
                            @Override
                            public void success(String object) {
                                Log.d(TAG, "领取分享奖励成功: " + object);
                                DialogUtils.showToast(ShareGiftActivity.this, ResourceUtil.string("share_gift_hadsend"));
                                fillShareData();
                            }

                            @Override
                            public void fail(String error) {
                                Log.d(TAG, "领取分享奖励出错: " + error);
                            }
                        });
                        rewards.execute();
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "分享取消: ");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "分享出现错误: " + error.getLocalizedMessage());
            }

        });
    }

    /**
     * Does nothing when the gift list or its share event is missing, leaving the views as laid
     * out.
     */
    private void fillShareData() {
        GiftListBean giftListBean = SDKUtils.getInstance().getInfo().getGiftList();
        if (giftListBean != null && giftListBean.getShareEvent() != null) {
            int enabled = giftListBean.getShareEvent().getEnabled();
            // Enabled 0 shows the overtime layout and hides the banner, and 1 does the reverse;
            // any other value hides both.
            layout_overtime.setVisibility(enabled == 0 ? View.VISIBLE : View.GONE);
            imgShareGift.setVisibility(enabled == 1 ? View.VISIBLE : View.GONE);

            ShareEventBean shareEvent = giftListBean.getShareEvent();
            imageLoader.displayImage(shareEvent.getEventImageUrl(), imgShareGift, options);

            int status = shareEvent.getStatus();
            // Status 2 sets the label to fbevent_received and every other status shows
            // share_gift_send, with the same background either way.
            switch (status) {
                case 2:
                    postStatusUpdateButton.setBackgroundResource(ResourceUtil.drawable("gift_immediate_share"));
                    postStatusUpdateButton.setText(ResourceUtil.string("fbevent_received"));
                    break;
                default:
                    postStatusUpdateButton.setBackgroundResource(ResourceUtil.drawable("gift_immediate_share"));
                    postStatusUpdateButton.setText(ResourceUtil.string("share_gift_send"));
                    break;
            }

            direction = shareEvent.getHelp();

            ShareMessageBean shareMessageBean = shareEvent.getShare();
            if (shareMessageBean != null) {
                // The share content is rebuilt each time fillShareData runs, replacing any earlier
                // one.
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(shareMessageBean.getTitle())
                        .setContentDescription(shareMessageBean.getDescription())
                        .setContentUrl(Uri.parse(shareMessageBean.getContentUrl()))
                        .setImageUrl(Uri.parse(shareMessageBean.getImageUrl()))
                        .build();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager is what delivers the share dialog's result to the callback
        // registered in initImageLoader. Without it none of the success, cancel or error handlers
        // would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onClickPostStatusUpdate() {
        // Nothing is shown when the platform cannot present a link-share dialog or when no share
        // content was built.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (shareLinkContent != null) {
                shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
            }
        }
    }
}
