/*
 * Shows HTML text passed in the launching Intent's "direction" extra inside a scroll view, with a
 * cancel button that closes the screen. Views are looked up in onCreate, but the scroll view is
 * sized and the text is set in onWindowFocusChanged, once the layout has real measured sizes.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrevik.common.utils.ResourceUtil;

public class ActionDirectionActivity extends Activity {
	private TextView tvDirection;
	private RelativeLayout directionLayout;
	private Button btnCancel;
	private TextView tv1;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResourceUtil.layout("talrevik_gift_direction"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		try {
			tvDirection = (TextView) findViewById(ResourceUtil
					.id("tv_direction"));
			directionLayout = (RelativeLayout) findViewById(ResourceUtil
					.id("direction_layout"));
			btnCancel = (Button) findViewById(ResourceUtil.id("btn_cancel"));
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionDirectionActivity.this.finish();
				}
			});
			tv1 = (TextView) findViewById(ResourceUtil.id("tv1"));
			scrollView = (ScrollView) findViewById(ResourceUtil
					.id("scroll_show_direction"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on each focus gain, so the size and text are applied again each time. Example: a 720 x
	 * 1000 px container with a 100 px tall tv1 gives a 700 x 900 px scroll view placed below tv1.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//设置scrollview的高度可以滚动
		if (hasFocus) {
			try {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						directionLayout.getWidth() - 20,
						directionLayout.getHeight() - tv1.getHeight());
				params.addRule(RelativeLayout.BELOW,
						ResourceUtil.id("tv1"));
				scrollView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty or absent extra leaves the text view as the layout defines it.
			String direction = getIntent().getStringExtra("direction");
			if (!TextUtils.isEmpty(direction)) {
				tvDirection.setText(Html.fromHtml(direction));
			}
		}
	}

}
