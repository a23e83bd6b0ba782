/*
 * Holds a process-wide list of purchases awaiting server confirmation, mirrored as JSON in the SDK
 * preferences. init must run first, because it supplies the context for every save and reloads the
 * saved list. addPurchaseData and the removals triggered by confirm results each write the whole
 * list back. checkUnConfirmPurchaseData starts one ConfirmOrderTask per purchase of the given
 * user.
 */
package com.talrevik.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.RCPaymentParams;

import java.util.ArrayList;

/**
 * Keeps Google Play purchases until the server has confirmed them, across starts, and sends them
 * again at the next login of their user.
 */
public class InAppBillingUtil {

    private static final String KEY = "unConfirmPurchaseData";
    private static InAppBillingUtil _instance = null;
    private Context context;
    /**
     * In-memory list; each change is followed by save, so the stored JSON matches it.
     */
    private ArrayList<RCPaymentParams> purchases = new ArrayList<RCPaymentParams>();

    /**
     * Lazy and unsynchronized; the instance lives for the whole process.
     */
    public static InAppBillingUtil getInstance() {
        if (_instance == null) {
            _instance = new InAppBillingUtil();
        }
        return _instance;
    }

    public void init(Context context) {
        this.context = context;
        String saved = PreferencesUtil.getString(context, KEY, "");
        // An empty value means nothing was saved, so the empty list stays.
        if (!saved.isEmpty()) {
            purchases = new Gson().fromJson(saved, new TypeToken<ArrayList<RCPaymentParams>>() {
            }.getType());
        }
    }

    public synchronized void addPurchaseData(RCPaymentParams params) {
        purchases.add(params);
        save();
    }

    private synchronized void remove(RCPaymentParams params) {
        purchases.remove(params);
        save();
    }

    private void save() {
        // commit writes synchronously on the calling thread; context is null until init has run.
        PreferencesUtil.getRCPreferenceEdit(context).putString(KEY, new Gson().toJson(purchases)).commit();
    }

    /**
     * Sends the user's unconfirmed purchases to the server again; each one the server settles
     * (confirmed, already confirmed or cancelled) is dropped.
     */
    public synchronized void checkUnConfirmPurchaseData(String userId) {
        // Walks a copy, so a confirm callback that removes an entry cannot disturb the loop.
        for (final RCPaymentParams params : new ArrayList<RCPaymentParams>(purchases)) {
            // Purchases of other users stay for their own login.
            if (!userId.equals(params.getUid())) {
                continue;
            }
            new SDKAPITasks.ConfirmOrderTask(SDKUtils.getInstance().appContext, params, new TalreVikCallBack.PayCallBack() {
                @Override
                public void paySucess(String order) {
                    remove(params);
                }

                @Override
                public void payCancel(String order) {
                    // A cancelled order is dropped as settled, just like a confirmed one.
                    remove(params);
                }

                // Failures, network errors, closes and unknown outcomes keep the purchase for the
                // next check.
                @Override
                public void payFail(String order) {
                }

                @Override
                public void payNetWorkError(String order) {
                }

                @Override
                public void payClose(String order) {
                }

                @Override
                public void unKnownException() {
                }

                @Override
                public void paying(String order) {
                }
            }).execute();
        }
    }
}
