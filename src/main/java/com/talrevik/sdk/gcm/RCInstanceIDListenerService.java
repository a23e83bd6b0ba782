package com.talrevik.sdk.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RCInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "RCInstanceIDListenerService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Let RegistrationIntentService handle the refreshed token
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // This callback only starts RegistrationIntentService. Handling of the refreshed token
        // happens in that service, not here.
        startService(intent);
    }
}
