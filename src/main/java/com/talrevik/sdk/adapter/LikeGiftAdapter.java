/*
 * Lists like-event reward entries from a GiftEventItemBean array, one row each, showing the
 * URL-decoded title and award and a button whose text, background, icon and click behaviour follow
 * the entry status. Clicking the button of a claimable entry sends a FacebookGiftRewards request
 * with reward type 1 and the entry id, and on success the context, cast to LikeGiftActivity,
 * reloads through setGiftData. setData replaces the array and redraws the list.
 */
package com.talrevik.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.activity.LikeGiftActivity;
import com.talrevik.sdk.api.FacebookGiftAPITask;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftEventItemBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LikeGiftAdapter extends BaseAdapter {

    /**
     * A row's four child views, cached in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvLikeTitle;
        TextView tvLikeDirection;
        ImageView imgLike;
        Button imgLikeReach;
    }

    Context context;
    LayoutInflater inflater;
    /**
     * Entries in display order; null or empty shows no rows.
     */
    GiftEventItemBean[] list;

    public LikeGiftAdapter(Context context, GiftEventItemBean[] list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null gives 0 rows; otherwise one row per array slot, null slots included.
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the slot at position, which may itself be null.
        return list == null || list.length == 0 ? null : list[position];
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
                // On a lookup failure the trace is printed and the holder is not attached as a
                // tag.
                convertView = inflater.inflate(ResourceUtil.layout("talrevik_like_list_item"), null);
                holder.tvLikeTitle = (TextView) convertView.findViewById(ResourceUtil.id("tv_like_title"));
                holder.tvLikeDirection = (TextView) convertView.findViewById(ResourceUtil.id("tv_like_direction"));
                holder.imgLike = (ImageView) convertView.findViewById(ResourceUtil.id("img_like"));
                holder.imgLikeReach = (Button) convertView.findViewById(ResourceUtil.id("img_like_reach"));
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a null or empty array; for a null entry the recycled row keeps its
        // previous contents.
        if (list != null && list.length > 0) {
            final GiftEventItemBean eventBean = list[position];
            if (eventBean != null) {
                try {
                    // Decoding as UTF-8 turns 'Like%20us' into 'Like us'; an
                    // UnsupportedEncodingException is only printed and the status switch still
                    // runs.
                    holder.tvLikeTitle.setText(URLDecoder.decode(eventBean.getTitle(), "utf-8"));
                    holder.tvLikeDirection.setText(URLDecoder.decode(eventBean.getAward(), "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // Each case sets text, background and icon together so a recycled row shows
                // nothing of its previous item; values other than 0, 1 and 2 change nothing.
                switch (eventBean.getStatus()) {
                // 未达成
                case 0:
                    holder.imgLikeReach.setText(ResourceUtil.string("fbevent_notreach"));
                    holder.imgLikeReach.setBackgroundResource(ResourceUtil.drawable("img_invite"));
                    holder.imgLike.setImageResource(ResourceUtil.drawable("fbevent_like_blue"));
                    // Clears a handler left by a recycled status 1 row, so a not-reached item
                    // cannot be claimed.
                    holder.imgLikeReach.setOnClickListener(null);
                    break;
                // 累积达至，可领取
                case 1:

                    holder.imgLikeReach.setText(ResourceUtil.string("fbevent_get"));
                    holder.imgLikeReach.setBackgroundResource(ResourceUtil.drawable("img_invite"));
                    holder.imgLike.setImageResource(ResourceUtil.drawable("fbevent_like_blue"));
                    // Only status 1 sets a click handler; statuses 0 and 2 clear it.
                    holder.imgLikeReach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id comes from the entry captured as eventBean, not from the row
                            // position, and each rebinding of a status 1 row installs a fresh
                            // listener for its new entry.
                            FacebookGiftAPITask.FacebookGiftRewards task = new FacebookGiftAPITask.FacebookGiftRewards(context, 1,
                                    eventBean.getId(), new TalreVikInnerCallback() {
                                        @Override
                                        public void success(String res) {
                                            ((LikeGiftActivity)context).setGiftData();
                                        }

                                        // A failed claim is ignored here; the row keeps its label
                                        // and click handler.
                                        @Override
                                        public void fail(String resson) {

                                        }
                                    });
                            // This adapter leaves the row unchanged after the request; any refresh
                            // comes from the activity's setGiftData.
                            task.execute();
                        }
                    });
                    break;
                // 已领取，灰色
                case 2:
                    holder.imgLikeReach.setText(ResourceUtil.string("fbevent_received"));
                    holder.imgLikeReach.setBackgroundResource(ResourceUtil.drawable("img_invite_sended"));
                    holder.imgLike.setImageResource(ResourceUtil.drawable("fbevent_like_gray"));
                    // Status 2 rows end with no click handler either way; the check only skips a
                    // redundant reset.
                    if(holder.imgLikeReach.hasOnClickListeners()){
                    	holder.imgLikeReach.setOnClickListener(null);
                    }
                    break;
                default:
                    break;
                }
            }
        }

        return convertView;
    }

    public void setData(GiftEventItemBean[] list) {
        // Replaces the array and notifies observers, so getCount and getView read the new entries
        // on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

}
