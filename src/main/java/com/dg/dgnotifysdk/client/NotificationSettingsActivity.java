package com.dg.dgnotifysdk.client;

import android.preference.PreferenceActivity;

/**
 * The notification settings activity.
 */
public class NotificationSettingsActivity extends PreferenceActivity {
}
