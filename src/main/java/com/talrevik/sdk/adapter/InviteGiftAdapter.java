/*
 * Renders the invite-friend reward tiers held in an InviteEventBean, one row per entry of its
 * list, and makes each row's button either an invite prompt or a reward claim depending on the
 * entry status. Titles and award texts arrive URL-encoded and are decoded as UTF-8 before display.
 * The context is cast to InviteGiftActivity when the button acts: status 0 hands the whole bean to
 * onClickRequestButton, and status 1 runs a FacebookGiftRewards task whose success calls the
 * activity's fillInviteGiftData. setData swaps the bean and redraws the list.
 */
package com.talrevik.sdk.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.activity.InviteGiftActivity;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.InviteEventBean;
import com.talrevik.user.bean.InviteEventItemBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 
 * 邀请好友的适配器
 * 
 * 
 */
public class InviteGiftAdapter extends BaseAdapter {

	private static final String TAG = "InviteGiftAdapter";

	/**
	 * Holds a row's four child views and is kept as the row's tag for reuse.
	 */
	class ViewHolder {
		/** 要解析成的头像 */
		ImageView imgInviteItem;
		/**人数*/
		TextView tvPeopleCount;
		/**具体内容*/
		TextView tvInviteComtent;
		/** 请求邀请 1 领取 2 按钮*/
		Button imgInvite;
	}

	private Activity context;
	private LayoutInflater inflater;

	/**
	 * Source of every row; when null, getCount reports 0 and getItem returns null.
	 */
	private InviteEventBean inviteBean;

	public InviteGiftAdapter(Activity context, InviteEventBean inviteBean) {
		this.context = context;
		this.inviteBean = inviteBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// A null bean gives 0; otherwise the list length is returned, so an empty list also gives
		// 0.
		return inviteBean == null || inviteBean.getList().length == 0 ? 0 : inviteBean.getList().length;
	}

	@Override
	public Object getItem(int position) {
		return inviteBean == null || inviteBean.getList().length == 0 ? null : inviteBean.getList()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			try {
				// If any lookup throws, the error is printed and setTag is skipped for this row.
				convertView = inflater.inflate(ResourceUtil.layout("talrevik_invite_list_item"), null);
				holder.imgInviteItem = (ImageView) convertView.findViewById(ResourceUtil.id("img_invite_item"));
				holder.tvPeopleCount = (TextView) convertView.findViewById(ResourceUtil.id("tv_people_count"));
				holder.tvInviteComtent = (TextView) convertView.findViewById(ResourceUtil.id("tv_invite_comtent"));
				holder.imgInvite = (Button) convertView.findViewById(ResourceUtil.id("img_invite"));
				convertView.setTag(holder);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try{
		    // Any exception from the bean, decoding or a missing view is caught by the handlers
		    // below and logged, and the row is returned with whatever was set before the failure.
		    InviteEventItemBean[] list = inviteBean.getList();
		    final InviteEventItemBean itemBean = list[position];
		    
		    // URLDecoder turns '+' into a space and %XX sequences into bytes, so
		    // 'Invite%203+friends' shows as 'Invite 3 friends'.
		    holder.tvPeopleCount.setText(URLDecoder.decode(itemBean.getTitle(),"utf-8"));
		    holder.tvInviteComtent.setText(URLDecoder.decode(itemBean.getAward(),"utf-8"));
		    holder.imgInviteItem.setImageResource(ResourceUtil.drawable("haoyou"));
		    // Status picks the button background and label: 0 not yet sent, 1 target reached and
		    // claimable, 2 already claimed; other values leave whatever a recycled row last
		    // showed.
		    switch (itemBean.getStatus()) {
	          //未发
            case 0:
                holder.imgInvite.setBackgroundResource(ResourceUtil.drawable("img_invite"));
                holder.imgInvite.setText(ResourceUtil.string("invite_peo_send"));
              break;
            //累计达成
            case 1:
                holder.imgInvite.setBackgroundResource(ResourceUtil.drawable("img_invite"));
                holder.imgInvite.setText(ResourceUtil.string("fbevent_get"));
              break;
            //已领取
            case 2:
                holder.imgInvite.setBackgroundResource(ResourceUtil.drawable("img_invite_sended"));
                holder.imgInvite.setText(ResourceUtil.string("invite_peo_hadsend"));
              break;
            default:
              break;
          }
	        
           //更新   
          holder.imgInvite.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // The status is read at click time from the item captured when this row was bound;
              // status 2 and unknown values do nothing.
              Log.d(TAG, "请求邀请、领取" + itemBean.getStatus());
              switch (itemBean.getStatus()) {
                //未发
                case 0:
                    //跳出邀请页面
                    showInviteDialog();
                  break;
                //累计达成
                case 1:
                    // Sends reward type 3 with the item id; on success the activity reloads the
                    // invite data, and on failure the reason is only logged.
                    new FacebookGiftAPITask.FacebookGiftRewards(context, 3, itemBean.getId(), new TalreVikInnerCallback() {
                        
                        @Override
                        public void success(String res) {
                            ((InviteGiftActivity)context).fillInviteGiftData();
                            
                        }
                        
                        @Override
                        public void fail(String reson) {
                            Log.e(TAG, "更新数据出现异常: " + reson);
                        }
                    }).execute();
                  break;
               
                default:
                  break;
              }
            }
          });
		}catch (UnsupportedEncodingException e) {
		    Log.e(TAG, e.getLocalizedMessage());
        } catch (Exception e) {
		    Log.e(TAG, e.getLocalizedMessage());
        }
		

		return convertView;
	}

	/**
	 * 
	 * 展示邀请的dialog .
	 * 
	 */
	public void showInviteDialog() {
	    // Returns without acting when there is no bean or context, so onClickRequestButton only
	    // receives a non-null bean.
	    if(inviteBean == null || context == null){
	        return;
	    }
        ((InviteGiftActivity)context).onClickRequestButton(inviteBean);
    }

    /**
	 * 设置数据 <br/>
	 * 
	 * @param inviteBean
	 */
	public void setData(InviteEventBean inviteBean) {
	    // Replaces the bean and notifies observers, so counts and rows are read from the new list
	    // on the next redraw.
	    this.inviteBean = inviteBean;
	    notifyDataSetChanged();
	}
	
	

}
