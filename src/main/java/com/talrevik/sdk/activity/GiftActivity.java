/*
 * Hosts a three-tab gift screen (like, share, invite): each tab starts a child activity through
 * the LocalActivityManager and puts that child's decor view inside giftLayout. startForGift first
 * runs FacebookGiftAPITask.FacebookGiftInfo and opens the screen only from its success callback.
 * onCreate inflates the layout, configures the image loader, binds views and sets the "new" badges
 * from the SDKUtils gift list. The first tab is loaded later, in onWindowFocusChanged, because
 * that is where the gift_title size is read into width and height. Those fields are then passed to
 * the share and invite children. onResume and GiftReceiver update the badges afterwards.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.InviteEventBean;
import com.talrevik.user.bean.LikeEventBean;
import com.talrevik.user.bean.ShareEventBean;

public class GiftActivity extends ActivityGroup {

	private static final String TAG = "GiftActivity";

	private LocalActivityManager manager;
	private LinearLayout giftLayout;
	private LinearLayout giftTitle;

	private RelativeLayout btnLike;
	private RelativeLayout btnShare;
	private RelativeLayout btnInvite;
	private Button btnCancel;

	private ImageView imgNewLike;
	private ImageView imgNewShare;
	private ImageView imgNewInvite;

	private ProgressDialog pdialog;

	/**
	 * Size of gift_title, read once in onWindowFocusChanged; both stay 0 until that first focus
	 * gain, and the share and invite clicks pass whatever they hold at the time.
	 */
	private int width;
	private int height;
	/**
	 * One-time guard for onWindowFocusChanged; it is set only after the first tab and the layout
	 * rules are in place.
	 */
	private boolean isRuning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress dialog is built on the SDK's activity (the game's, which opened this
		// screen), not this one. It is dismissed at the end of onCreate, so it never stays up past
		// creation.
		pdialog = ProgressDialog.show(SDKUtils.getInstance().appContext, "", ResourceUtil.string("com_talrevik_loading_text"), true);
		pdialog.setCancelable(false);
		pdialog.setMax(100);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		try {
			// A failed inflation is only logged, and creation carries on into initView, which
			// catches its own exceptions.
			setContentView(ResourceUtil.layout("talrevik_activity_gift"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reconfigures the global ImageLoader singleton each time this activity is created.
		initImageLoader(this);
		initView();
		// Must follow initView, because it writes to the badge views that initView looks up.
		fillGiftData();

		pdialog.dismiss();

	}

	private void initView() {
		try {
			imgNewLike = (ImageView) findViewById(ResourceUtil.id("img_new_like"));
			imgNewShare = (ImageView) findViewById(ResourceUtil.id("img_new_share"));
			imgNewInvite = (ImageView) findViewById(ResourceUtil.id("img_new_invite"));
			giftTitle = (LinearLayout) findViewById(ResourceUtil.id("gift_title"));
			giftLayout = (LinearLayout) findViewById(ResourceUtil.id("gift_layout"));
			btnLike = (RelativeLayout) findViewById(ResourceUtil.id("btn_like"));
			btnShare = (RelativeLayout) findViewById(ResourceUtil.id("btn_share"));
			btnInvite = (RelativeLayout) findViewById(ResourceUtil.id("btn_invite"));
			btnCancel = (Button) findViewById(ResourceUtil.id("btn_cancel"));

			// Each tab handler shows its own "click" drawable and resets the other two to
			// "normal", then swaps the child view in giftLayout.
			btnLike.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						btnLike.setBackgroundResource(ResourceUtil.drawable("like_gift_click"));
						btnShare.setBackgroundResource(ResourceUtil.drawable("share_gift_normal"));
						btnInvite.setBackgroundResource(ResourceUtil.drawable("invite_gift_normal"));

						manager = getLocalActivityManager();
						// Unlike the share and invite tabs and the first-focus path, this like
						// intent carries no width or height extras.
						Intent intent = new Intent(GiftActivity.this, LikeGiftActivity.class);
						// Uses the same "like" id as onWindowFocusChanged, so both paths address
						// one child slot in the manager.
						Window window = manager.startActivity("like", intent);
						View view = window.getDecorView();
						// Clears the previous child's view first, so giftLayout only ever holds
						// the tab just chosen.
						giftLayout.removeAllViews();
						giftLayout.addView(view);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						btnLike.setBackgroundResource(ResourceUtil.drawable("like_gift_normal"));
						btnShare.setBackgroundResource(ResourceUtil.drawable("share_gift_click"));
						btnInvite.setBackgroundResource(ResourceUtil.drawable("invite_gift_normal"));

						manager = getLocalActivityManager();
						Intent intent = new Intent(GiftActivity.this, ShareGiftActivity.class);
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						Window window = manager.startActivity("share", intent);
						View view = window.getDecorView();
						giftLayout.removeAllViews();
						giftLayout.addView(view);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			btnInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						btnLike.setBackgroundResource(ResourceUtil.drawable("like_gift_normal"));
						btnShare.setBackgroundResource(ResourceUtil.drawable("share_gift_normal"));
						btnInvite.setBackgroundResource(ResourceUtil.drawable("invite_gift_click"));

						manager = getLocalActivityManager();
						Intent intent = new Intent(GiftActivity.this, InviteGiftActivity.class);
						// InviteGiftActivity sizes its list panel from this width (width / 1.875).
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						Window window = manager.startActivity("invite", intent);
						View view = window.getDecorView();
						giftLayout.removeAllViews();
						giftLayout.addView(view);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the whole group, child activities included.
					finish();

				}
			});
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Runs image work below normal thread priority, keeps one memory-cached size per image, names
	 * disk files by MD5 and serves the newest request first (LIFO).
	 */
	public void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Shows a badge only when the event's isNew is exactly 1; any other value hides it. A null
	 * event leaves its badge as it was. Runs from onCreate and again from each onResume.
	 */
	public void fillGiftData() {

		GiftListBean giftBean = SDKUtils.getInstance().getInfo().getGiftList();

		if (giftBean != null) {
			LikeEventBean likeBean = giftBean.getLikeEvent();
			if (likeBean != null) {
				imgNewLike.setVisibility(likeBean.getIsNew() == 1 ? View.VISIBLE : View.GONE);
			}

			ShareEventBean shareBean = giftBean.getShareEvent();
			if (shareBean != null) {
				imgNewShare.setVisibility(shareBean.getIsNew() == 1 ? View.VISIBLE : View.GONE);
			}

			InviteEventBean inviteBean = giftBean.getInviteEvent();
			if (inviteBean != null) {
				imgNewInvite.setVisibility(inviteBean.getIsNew() == 1 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Fetches gift info asynchronously, using the SDK's app context rather than the activity
	 * passed in. On success it opens this screen from the caller with a slide transition. On
	 * failure it only logs a non-null error, and nothing is shown to the user.
	 */
	public static void startForGift(final Activity activity) {
		FacebookGiftAPITask.FacebookGiftInfo myGiftInfo = new FacebookGiftAPITask.FacebookGiftInfo(SDKUtils.getInstance().appContext, new TalreVikInnerCallback() {

			@Override
			public void success(String msg) {
				Intent mIntent = new Intent(activity, GiftActivity.class);
				activity.startActivity(mIntent);
				activity.overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
			}

			@Override
			public void fail(String err) {
				if (err != null) {
					Log.e(TAG, err);
				}

			}
		});

		myGiftInfo.execute();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isRuning && hasFocus) {

			width = giftTitle.getWidth();
			height = giftTitle.getHeight();

			manager = getLocalActivityManager();
			Intent intent = new Intent();
			intent.setClass(this, LikeGiftActivity.class);
			intent.putExtra("width", giftTitle.getWidth());
			intent.putExtra("height", giftTitle.getHeight());
			Window window = manager.startActivity("like", intent);
			View view = window.getDecorView();
			giftLayout.removeAllViews();
			giftLayout.addView(view);

			try {

				// Anchors giftLayout under gift_title and aligns it to the title's left and right
				// edges, so the tab content spans exactly the title's width.
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.BELOW, ResourceUtil.id("gift_title"));
				rlp.addRule(RelativeLayout.ALIGN_LEFT, ResourceUtil.id("gift_title"));
				rlp.addRule(RelativeLayout.ALIGN_RIGHT, ResourceUtil.id("gift_title"));
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				giftLayout.setLayoutParams(rlp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Later focus gains, such as returning from a dialog, then skip this block and keep
			// the current tab.
			isRuning = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the gift list on every return, so badges match whatever SDKUtils holds now.
		fillGiftData();
	}

	/**
	 * Each non-empty new_share, new_invite or new_like extra turns its badge on; nothing here ever
	 * hides a badge.
	 */
	class GiftReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!TextUtils.isEmpty(intent.getStringExtra("new_share"))) {
				imgNewShare.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(intent.getStringExtra("new_invite"))) {
				imgNewInvite.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(intent.getStringExtra("new_like"))) {
				imgNewLike.setVisibility(View.VISIBLE);
			}

		}
	}

}
