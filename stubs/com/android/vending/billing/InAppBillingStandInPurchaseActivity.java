/*
 * Stand-in for Google Play's purchase screen: it completes the purchase at once and returns the
 * purchase data and a signature, as the real screen does when the player pays.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class InAppBillingStandInPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra("sku");
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", getIntent().getStringExtra("packageName"))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                    .put("purchaseToken", UUID.randomUUID().toString());
            String data = purchase.toString();
            synchronized (InAppBillingStandInService.class) {
                InAppBillingStandInService.owned.put(sku, data);
            }
            Intent result = new Intent();
            result.putExtra("RESPONSE_CODE", 0);
            result.putExtra("INAPP_PURCHASE_DATA", data);
            // The signature here is only a Base64 SHA-256 digest of the data, unlike Google Play,
            // which signs the purchase data with the app's private RSA key.
            result.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            setResult(RESULT_OK, result);
        } catch (JSONException | NoSuchAlgorithmException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
