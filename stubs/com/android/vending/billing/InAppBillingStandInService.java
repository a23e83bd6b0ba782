/*
 * Stand-in for the Google Play billing service. It answers unpaid: every buy is cancelled by the
 * user (RESPONSE_CODE 1) unless a test itself calls setPurchasesGoThrough(true); then a buy answers
 * with a BUY_INTENT for InAppBillingStandInPurchaseActivity, which returns the purchase, and the
 * item is owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandInService extends Service {

    private static boolean purchasesGoThrough;
    /** sku to purchase data JSON, for the items bought and not consumed yet. */
    static final Map<String, String> owned = new LinkedHashMap<String, String>();

    /** Test hook: let buys go through (true) or be cancelled by the user (false). */
    public static synchronized void setPurchasesGoThrough(boolean goThrough) {
        purchasesGoThrough = goThrough;
        if (!goThrough) {
            owned.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Bundle bundle = new Bundle();
                synchronized (InAppBillingStandInService.class) {
                    if (!purchasesGoThrough) {
                        // Cancels here; Google Play reports a user cancel only in the purchase
                        // screen's result.
                        bundle.putInt("RESPONSE_CODE", 1);
                    } else if (owned.containsKey(sku)) {
                        bundle.putInt("RESPONSE_CODE", 7);
                    } else {
                        Intent buy = new Intent(InAppBillingStandInService.this, InAppBillingStandInPurchaseActivity.class);
                        buy.putExtra("sku", sku);
                        buy.putExtra("packageName", packageName);
                        buy.putExtra("developerPayload", developerPayload);
                        bundle.putInt("RESPONSE_CODE", 0);
                        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandInService.this,
                                0, buy, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }
                }
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle bundle = new Bundle();
                synchronized (InAppBillingStandInService.class) {
                    // No INAPP_DATA_SIGNATURE_LIST, which Google Play's getPurchases also returns.
                    bundle.putInt("RESPONSE_CODE", 0);
                    bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
                    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
                }
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (InAppBillingStandInService.class) {
                    for (Map.Entry<String, String> entry : owned.entrySet()) {
                        if (entry.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                            owned.remove(entry.getKey());
                            return 0;
                        }
                    }
                }
                return 8;
            }
        };
    }
}
