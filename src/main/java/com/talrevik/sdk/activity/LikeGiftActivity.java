/*
 * Shows the Facebook-like reward screen: setGiftData reads the like event from the SDK gift list,
 * shows either the rewards list or the overtime panel, and points the like view at the event's app
 * URL. onCreate and every onResume call setGiftData. Each resume also checks whether the like
 * button inside the like view is selected. The first time it is, a flag is saved in private
 * preferences and FacebookPlayerLikeTask runs, and its success refreshes the data once more.
 * Activity results go to the like view.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.share.internal.LikeButton;
import com.facebook.share.widget.LikeView;
import com.inthecheesefactory.lib.fblike.widget.FBLikeView;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.adapter.LikeGiftAdapter;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.LikeEventBean;

public class LikeGiftActivity extends Activity {
	private static final String TAG = "LikeGiftActivity";
	
	private LinearLayout layoutList;
	private ListView likeListView;
	private ImageView imgDirection;
	private LikeGiftAdapter adapter;

	private String direction;

	private LinearLayout layout_overtime;
	private FBLikeView likeView;

	/**
	 * Private preferences file named after TAG; it holds only the "isLiked" flag, which stops the
	 * like reward request from being sent again.
	 */
	private SharedPreferences preferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// A layout failure is only printed, and initView still runs; initView's own catch logs any
		// lookup that then fails.
		try {
			setContentView(ResourceUtil.layout("talrevik_like_gift"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		setGiftData();
	}

	private void initView() {
		try {
			Intent intent = getIntent();

			int width = intent.getIntExtra("width",
					LinearLayout.LayoutParams.WRAP_CONTENT);
			@SuppressWarnings("unused")
			int height = intent.getIntExtra("height",
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutList = (LinearLayout) findViewById(ResourceUtil
					.id("layout_list"));
			layout_overtime = (LinearLayout) findViewById(ResourceUtil
					.id("layout_overtime"));

			likeListView = (ListView) findViewById(ResourceUtil
					.id("like_listview"));
			
			// The height extra is replaced by a 15:8 ratio of the width, e.g. width 600 gives 600
			// / 1.875 = 320. With the default WRAP_CONTENT (-2) it gives (int) -1.07 = -1, which
			// is MATCH_PARENT.
			height = (int) (width / (15.0 / 8));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, height);
			layoutList.setLayoutParams(layoutParams);

			likeView = (FBLikeView) findViewById(ResourceUtil.id("like_view"));

			imgDirection = (ImageView) findViewById(ResourceUtil.id("img_activite_direction"));
			
			imgDirection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The help text comes from setGiftData, so the click does nothing until an
					// event with a non-empty help value has been loaded.
					if(!TextUtils.isEmpty(direction)){
						Intent intent = new Intent(LikeGiftActivity.this,ActionDirectionActivity.class);
						intent.putExtra("direction", direction);
						startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			Log.d(TAG, e.getLocalizedMessage());
		}

	}

	/**
	 * An enabled value of 0 shows the overtime panel and 1 shows the list; any other value hides
	 * both. The adapter is built once and fed new lists with setData after that. The method is
	 * called from onCreate, from onResume and after a successful like request.
	 */
	public void setGiftData() {
		GiftListBean info = SDKUtils.getInstance().getInfo().getGiftList();
		if (info != null) {
			LikeEventBean bean = info.getLikeEvent();
			if (bean != null) {
				layout_overtime.setVisibility(bean.getEnabled() == 0?View.VISIBLE:View.GONE);
				layoutList.setVisibility(bean.getEnabled() == 1?View.VISIBLE:View.GONE);
				if (adapter == null) {
					adapter = new LikeGiftAdapter(this, bean.getList());
					likeListView.setAdapter(adapter);
				} else {
					adapter.setData(bean.getList());
				}

				direction = bean.getHelp();
				// Binds the like view to the event's app URL as an Open Graph object, so the like
				// applies to that URL.
				likeView.getLikeView().setObjectIdAndType(bean.getAppUrl(),
						LikeView.ObjectType.OPEN_GRAPH);

			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setGiftData();
		LikeButton bt = null;
		boolean isSelected = false;
		try {
			// Takes the LikeButton from the like view's first child, which is expected to be a
			// LinearLayout holding it as its first child. A different hierarchy throws, and the
			// empty catch ignores it.
			bt = (LikeButton) (((LinearLayout) likeView.getLikeView()
					.getChildAt(0)).getChildAt(0));
			isSelected = bt.isSelected();
			
			// The flag is committed before the task starts, so later resumes do not send the
			// request again, even if this one fails.
			if (isSelected && !preferences.getBoolean("isLiked", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isLiked", true);
				editor.commit();
				new FacebookGiftAPITask.FacebookPlayerLikeTask(LikeGiftActivity.this,
						new TalreVikInnerCallback() {

							@Override
							public void success(String msg) {
								// On success the screen reloads the gift data from SDKUtils.
								setGiftData();
							}

							@Override
							public void fail(String msg) {
								Log.e(TAG, msg);
							}
						}).execute();
			}
			Log.d(TAG, String.valueOf(isSelected));
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to the like view, so it can handle the result of
		// the Facebook screen it opened.
		likeView.onActivityResult(requestCode, resultCode, data);
	}

}
