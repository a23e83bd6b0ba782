/*
 * Feeds a list of stored user accounts from the UserDataUtil singleton, reading the user list on
 * every count, item and row request instead of holding its own copy. Each row shows the user's
 * display name and is shaded light grey when its user id matches the current uid, white otherwise.
 * refreshData makes the user at a position current through UserDataUtil and then calls
 * notifyDataSetChanged, so the shading moves to that row on the next redraw.
 */
package com.talrevik.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.user.bean.User;

public class AccountListAdapter extends BaseAdapter {

    private static final String TAG = "AccountListAdapter";
    public Context context;
    public LayoutInflater inflater;
    /**
     * Caches the two child views of a row; it is stored as the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        ImageView userHeadImg;
        TextView accountNameTxt;
    }

    public AccountListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return UserDataUtil.getInstance().getUserList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; for a non-empty one the position goes straight to
        // getUserByIndex.
        return getCount() > 0 ? UserDataUtil.getInstance().getUserByIndex(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            try {
                // Layout and view ids are resolved by name through ResourceUtil; if any lookup
                // throws, the error is only logged and setTag is skipped.
                convertView = inflater.inflate(ResourceUtil.layout("talrevik_account_list_item"), null);
                viewHolder.userHeadImg = (ImageView) convertView.findViewById(ResourceUtil.id("curaccountuserhead"));
                viewHolder.accountNameTxt = (TextView) convertView.findViewById(ResourceUtil.id("curaccountname"));
                convertView.setTag(viewHolder);
            } catch (Exception ex) {
                Log.e(TAG, ex.getLocalizedMessage());
            }
        } else {
            // A recycled row carries the holder attached when it was first created, so no lookup
            // repeats.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        User user = UserDataUtil.getInstance().getUserByIndex(position);
        if (user != null) {
            try {
                viewHolder.accountNameTxt.setText(user.getShowName());
            } catch (Exception ex) {
                Log.e(TAG, ex.getLocalizedMessage());
            }

            // Both branches set a colour because a recycled row keeps its last background; without
            // the white branch a reused row could stay grey after the current user changes.
            if (user.getUserId().equals(UserDataUtil.getInstance().getCurUid())) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }
        return convertView;
    }

    /**
     * Position last passed to refreshData; starts at 0.
     */
    public int selectedIndex = 0;

    public void refreshData(int position) {
        Log.i(TAG, "刷新数据：" + position);
        // selectedIndex changes even when no user exists at the position, while the current user
        // and the redraw change only for a non-null user.
        selectedIndex = position;
        User user = UserDataUtil.getInstance().getUserByIndex(position);
        Log.i(TAG, "选中用户：" + (user != null ? user.getUserId() : null));
        if (user != null) {
            UserDataUtil.getInstance().setCurUser(user);
            notifyDataSetChanged();
        }
    }

    public interface IOnItemSelectListener {
        void onItemClick(int position);
    }
}
