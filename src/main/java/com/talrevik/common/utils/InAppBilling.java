/*
 * Wraps one binding to Google Play's billing service. startServiceConnection binds on first use
 * and keeps the service for later calls, then run sends the buy or consume request. A buy only
 * opens Play's purchase screen, and its answer reaches the listener after the hosting activity
 * passes the result for requestCode on to onActivityResult. A consume finishes inside the call and
 * reports at once. dispose unbinds and clears the service so the next start binds again.
 */
package com.talrevik.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Buys or consumes one item through the Google Play billing service (API 3) and reports the
 * outcome to its listener. The buy result arrives in the activity's onActivityResult, which hands
 * it to onActivityResult here.
 */
public class InAppBilling {

    /**
     * Receives each outcome; those raised from the service connection run on the main thread,
     * where ServiceConnection callbacks are delivered.
     */
    public interface InAppBillingListener {
        void inAppBillingBuySuccsess(String signature, String purchaseData);

        void inAppBillingItemAlreadyOwned();

        void inAppBillingCanceled();

        void inAppBillingConsumeSuccsess();

        void inAppBillingItemNotOwned();

        void inAppBillingFailure(String errorMessage);
    }

    private static final String TAG = "InAppBilling";
    private static final int API_VERSION = 3;
    /**
     * Response codes of the billing API: 0 is OK, 1 means the user cancelled and 7 means the item
     * is already owned. Any other value is reported as a failure with its number.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private final Activity activity;
    private final InAppBillingListener listener;
    private final String base64EncodedPublicKey;
    /**
     * Given to startIntentSenderForResult. onActivityResult here takes no request code, so the
     * activity must check the code before forwarding.
     */
    private final int requestCode;
    /**
     * Non-null only between a connection and a disconnect or dispose; while it is set, new
     * requests skip binding.
     */
    private IInAppBillingService service;
    /**
     * Kept so dispose can unbind. It is cleared when binding fails, because unbinding a connection
     * that was never bound throws IllegalArgumentException.
     */
    private ServiceConnection connection;

    public InAppBilling(Activity activity, InAppBillingListener listener, String base64EncodedPublicKey, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.requestCode = requestCode;
    }

    /**
     * Binds the billing service, then buys the item, or with consume set, consumes the owned one.
     */
    public void startServiceConnection(final String itemType, final String sku, final boolean consume) {
        // An already connected service serves the request at once.
        if (service != null) {
            run(itemType, sku, consume);
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // asInterface returns null for a null binder, which is reported as unavailable.
                if (service == null) {
                    listener.inAppBillingFailure("billing service unavailable");
                    return;
                }
                run(itemType, sku, consume);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // bindService returns false when no Play Store billing service can be bound, for example
        // on devices without Play.
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.inAppBillingFailure("billing service unavailable");
        }
    }

    /**
     * Turns a RemoteException or SendIntentException from either path into inAppBillingFailure
     * with the exception's message.
     */
    private void run(String itemType, String sku, boolean consume) {
        try {
            if (consume) {
                consume(itemType, sku);
            } else {
                buy(itemType, sku);
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.e(TAG, "billing error", e);
            listener.inAppBillingFailure(e.getMessage());
        }
    }

    private void buy(String itemType, String sku) throws RemoteException, IntentSender.SendIntentException {
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, itemType, base64EncodedPublicKey);
        // Bundle.getInt yields 0, the OK value, when RESPONSE_CODE is missing.
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response == BILLING_RESPONSE_RESULT_OK) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Opens Play's purchase screen; its outcome arrives later in the activity's
            // onActivityResult under requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } else if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            // Response 7: the caller can consume the item and then buy it again.
            listener.inAppBillingItemAlreadyOwned();
        } else if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            listener.inAppBillingCanceled();
        } else {
            // Any other code, say 5, reaches the listener as "billing response 5".
            listener.inAppBillingFailure("billing response " + response);
        }
    }

    private void consume(String itemType, String sku) throws RemoteException {
        // A null continuation token asks for the first page of owned items only.
        Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), itemType, null);
        ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        // The two lists run in parallel, so the sku's index picks its purchase JSON. A missing
        // list or sku gives -1, which is reported as not owned.
        int index = skus == null ? -1 : skus.indexOf(sku);
        if (index < 0) {
            listener.inAppBillingItemNotOwned();
            return;
        }
        String token;
        try {
            // consumePurchase needs the purchase token from that JSON.
            token = new org.json.JSONObject(data.get(index)).getString("purchaseToken");
        } catch (org.json.JSONException e) {
            listener.inAppBillingFailure(e.getMessage());
            return;
        }
        int response = service.consumePurchase(API_VERSION, activity.getPackageName(), token);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            listener.inAppBillingConsumeSuccsess();
        } else {
            listener.inAppBillingFailure("consume response " + response);
        }
    }

    /**
     * The buy flow's result: purchase data and its signature, or a cancel.
     */
    public void onActivityResult(int resultCode, Intent data) {
        // No data counts as a cancel; data without RESPONSE_CODE counts as OK.
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            listener.inAppBillingBuySuccsess(data.getStringExtra("INAPP_DATA_SIGNATURE"),
                    data.getStringExtra("INAPP_PURCHASE_DATA"));
        } else if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            listener.inAppBillingCanceled();
        } else {
            listener.inAppBillingFailure("billing response " + response);
        }
    }

    /**
     * Call when the activity has finished with billing. A repeat call leaves the binding alone
     * because connection is already null.
     */
    public void dispose() {
        if (connection != null) {
            activity.unbindService(connection);
            connection = null;
        }
        // Clearing the service makes the next startServiceConnection bind again.
        service = null;
    }
}
