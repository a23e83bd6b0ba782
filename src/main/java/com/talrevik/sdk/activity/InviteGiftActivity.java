/*
 * Shows the invite-friends event inside the gift screen: an invited count with a progress bar, a
 * list built by InviteGiftAdapter, and a Facebook game request dialog. onCreate sets up the
 * CallbackManager and the dialog, binds views sized from the parent's width extra, and fills them
 * from the SDKUtils gift list. onClickRequestButton opens the dialog. When it succeeds, the
 * recipient ids are sent to the server with FacebookGiftInvite, and the data is refilled once that
 * call succeeds. onActivityResult forwards to the callbackManager, which is how the dialog's
 * result reaches the registered callback.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.adapter.InviteGiftAdapter;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.InviteEventBean;

public class InviteGiftActivity extends Activity {
	private static final String TAG = "InviteGiftActivity";

	public static final int SAVE_INVITE_FRIENDS = 111;

	CallbackManager callbackManager;
	GameRequestDialog requestDialog;

	private ImageView imgDirection;

	private ListView inviteListView;

	private ProgressBar inviteProgressBar;

	private TextView tvInviteFriends;

	private LinearLayout layoutList;
	private LinearLayout layout_overtime;

	/**
	 * Help text from the invite event; tapping the direction image opens ActionDirectionActivity
	 * only when this is non-empty.
	 */
	protected CharSequence direction;

	private InviteGiftAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(ResourceUtil.layout("talrevik_invite_gift"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initFacebookInvite();
		initView();
		fillInviteGiftData();

	}

	private void initFacebookInvite() {
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {

				// Ids are joined with a trailing comma, for example recipients 11 and 22 give
				// "11,22,"; no recipients give "".
				String userIds = "";

				for (String userId : result.getRequestRecipients()) {
					userIds += userId + ",";
				}

				Log.d(TAG, "邀请好友: " + userIds);

				new FacebookGiftAPITask.FacebookGiftInvite(InviteGiftActivity.this, new TalreVikInnerCallback() {

					@Override
					public void success(String msg) {
						Log.d(TAG, "发送邀请至服务器完成");
						// Refreshes the views from the gift list SDKUtils holds at that moment.
						fillInviteGiftData();
					}

					@Override
					public void fail(String err) {
						Log.e(TAG, "发送邀请至服务器出错:" + err);
					}
				}).execute(userIds);

			}

			@Override
			public void onCancel() {
				Log.d(TAG, "邀请好友取消");
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, "邀请好友出错: " + error.getLocalizedMessage());
			}
		});
	}

	private void initView() {
		// If the width extra is missing, width is WRAP_CONTENT (-2), and the height below becomes
		// (int)(-2 / 1.875) = -1, the value of MATCH_PARENT.
		int width = getIntent().getIntExtra("width", LinearLayout.LayoutParams.WRAP_CONTENT);

		try {
			inviteListView = (ListView) findViewById(ResourceUtil.id("invite_listview"));
			layout_overtime = (LinearLayout) findViewById(ResourceUtil.id("layout_overtime"));
			layoutList = (LinearLayout) findViewById(ResourceUtil.id("layout_list"));
			// Keeps a 1.875:1 panel ratio, for example a width of 750 gives a height of 400.
			int panelHeight = (int) (width / 1.875);
			layoutList.setLayoutParams(new LinearLayout.LayoutParams(width, panelHeight));
			layoutList.setBackgroundColor(Color.parseColor("#FDF7EB"));
			inviteProgressBar = (ProgressBar) findViewById(ResourceUtil.id("invite_progressbar"));
			tvInviteFriends = (TextView) findViewById(ResourceUtil.id("tv_invite_friends"));

			imgDirection = (ImageView) findViewById(ResourceUtil.id("img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(direction)) {
						Intent intent = new Intent(InviteGiftActivity.this, ActionDirectionActivity.class);
						intent.putExtra("direction", direction);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * @Title: fillInviteGiftData
	 * @Description: 填充邀请活动数据
	 */
	public void fillInviteGiftData() {
		GiftListBean giftBean = SDKUtils.getInstance().getInfo().getGiftList();
		if (giftBean != null) {
			InviteEventBean inviteBean = giftBean.getInviteEvent();

			if (inviteBean != null) {

				// Enabled 0 shows the expired layout and 1 shows the list; any other value hides
				// both.
				layout_overtime.setVisibility(inviteBean.getEnabled() == 0 ? View.VISIBLE : View.GONE);
				layoutList.setVisibility(inviteBean.getEnabled() == 1 ? View.VISIBLE : View.GONE);

				tvInviteFriends.setText(ResourceUtil.string("invite_text") + "(" + inviteBean.getInviteCurNum() + "/"
						+ inviteBean.getInviteMaxNum() + ")" + ResourceUtil.string("invite_friend_text"));
				// The max is set before the progress, so a count such as 3 of 5 is not clamped by
				// an older, smaller max.
				inviteProgressBar.setMax(inviteBean.getInviteMaxNum());
				inviteProgressBar.setProgress(inviteBean.getInviteCurNum());

				// The adapter is created once; later refills pass the new bean to the same adapter
				// through setData.
				if (adapter == null) {
					adapter = new InviteGiftAdapter(this, inviteBean);
					inviteListView.setAdapter(adapter);
				} else {
					adapter.setData(inviteBean);
				}

				direction = inviteBean.getHelp();
			}
		}
	}

	/**
	 * facebook 邀请点击事件
	 * 
	 * @param inviteBean
	 */
	public void onClickRequestButton(InviteEventBean inviteBean) {
		// A null bean is ignored; otherwise the request's message and title come from the bean.
		if (inviteBean != null) {
			GameRequestContent requestContent = new GameRequestContent.Builder().setMessage(inviteBean.getInviteContent())
					.setTitle(inviteBean.getInviteTitle()).build();
			requestDialog.show(requestContent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook dialog callback registered in initFacebookInvite only fires once the result
		// is forwarded here.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
