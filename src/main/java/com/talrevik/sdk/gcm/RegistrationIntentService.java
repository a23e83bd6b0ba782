/*
 * Runs on the IntentService worker thread because getToken makes a blocking network call; it reads
 * the GCM sender id from the stored init answer, asks InstanceID for a token in the GCM scope, and
 * hands the token to RegisteDeviceTokenTask, which sends it to the server.
 */
package com.talrevik.sdk.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.SDKUtils;

import java.io.IOException;

/**
 * Gets this install's push token for the app's GCM sender and registers it with the SDK server.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String senderId = SDKUtils.getInstance().getInfo().getInitParams().getGcmSenderId();
            String token = InstanceID.getInstance(this).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.i(TAG, "GCM Registration Token: " + token);
            new SDKAPITasks.RegisteDeviceTokenTask(this).execute(token);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get the registration token", e);
        }
    }
}
