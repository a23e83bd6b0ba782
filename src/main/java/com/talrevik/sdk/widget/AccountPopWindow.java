/*
 * Shows a focusable pop-up list of accounts and reports which row was chosen. The constructor
 * inflates the layout and wires the list view, and the caller supplies the adapter and a selection
 * listener afterwards. A click on a row stores its index, asks the adapter to refresh around it
 * and closes the window. Closing then hands the stored index to the listener.
 */
package com.talrevik.sdk.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.sdk.adapter.AccountListAdapter;

public class AccountPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final String TAG = "AccountPopWindow";
    private AccountListAdapter accountListAdapter;

    private ListView listView;

    private Context context;


    private int position;


    private AccountListAdapter.IOnItemSelectListener itemSelectListener;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AccountPopWindow(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public void setItemSelectListener(AccountListAdapter.IOnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * This relies on listView already existing, which init in the constructor ensures; the adapter
     * is kept so later refreshData calls can reach it.
     */
    public void setAccountListAdapter(AccountListAdapter adapter) {
        this.accountListAdapter = adapter;
        listView.setAdapter(this.accountListAdapter);
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(ResourceUtil.layout("talrevik_account_list"), null);
        this.setContentView(view);
        this.setFocusable(true);
        listView = (ListView) view.findViewById(ResourceUtil.id("account_list_view"));
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "被点击：" + position + "-" + id);

        refreshData(position);
        dismiss();
    }

    /**
     * Can also be called from outside to preselect a row without closing; with no adapter set it
     * only records the index.
     */
    public void refreshData(int setIndex) {
        this.position = setIndex;
        if (accountListAdapter != null) {
            accountListAdapter.refreshData(setIndex);
        }
    }


    /**
     * Any call to dismiss reports the last stored position, not only one caused by a row click,
     * and that position is 0 until a row is clicked or refreshData runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.itemSelectListener != null) {
            this.itemSelectListener.onItemClick(this.position);
        }
    }
}
