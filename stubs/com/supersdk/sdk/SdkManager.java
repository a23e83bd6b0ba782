/*
 * Stand-in for the SuperSDK channel SDK's SdkManager: the activity-created call MainActivity makes,
 * doing nothing. Compiled, never run.
 */
package com.supersdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class SdkManager {

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
    }
}
