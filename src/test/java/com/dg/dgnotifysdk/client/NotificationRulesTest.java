/*
 * Drives NotificationReceiver with SHOW_NOTIFICATION broadcasts and counts what the shadow
 * NotificationManager has posted, then checks AnalyticsReceiver's forwarding to AppsFlyer and
 * DCSdkManager's window brightness. The helper show builds one broadcast, and received feeds any
 * number of them straight into onReceive and returns the running total of posted notifications.
 * Because that total covers everything since reset, an assertion of 1 after an earlier 0 means
 * exactly one of all intents sent so far in the test was shown.
 */
package com.dg.dgnotifysdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.dg.DCSdkManager;
import com.talrevik.sdk.center.analytics.AnalyticsEvents;
import com.talrevik.sdk.center.analytics.AnalyticsReceiver;
import com.talrevik.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    /**
     * The application context every helper uses; JUnit builds a new test instance per test, so it
     * is read again each time.
     */
    private final Context app = AppHost.app();

    @Before
    public void reset() {
        // Must run before each test body, because the assertions count posted notifications and
        // recorded analytics events from zero.
        AppHost.reset();
    }

    /** The broadcast RCSDKInstance schedules, with the given id, key, title and message. */
    private Intent show(String pkg, String id, String key, String title, String message) {
        // The receiver component is set explicitly, so the package argument becomes the intent's
        // target package; the tests vary it to check that broadcasts naming another package are
        // ignored.
        return new Intent("com.dg.dgnotifysdk.client.SHOW_NOTIFICATION")
                .setComponent(new ComponentName(pkg, NotificationReceiver.class.getName()))
                .putExtra("NOTIFICATION_ID", id).putExtra("NOTIFICATION_API_KEY", key)
                .putExtra("NOTIFICATION_TITLE", title).putExtra("NOTIFICATION_MESSAGE", message);
    }

    /**
     * Calls onReceive directly instead of sending a broadcast, so handling is synchronous and no
     * looper idling is needed before counting.
     */
    private int received(Intent... intents) {
        for (Intent i : intents) {
            new NotificationReceiver().onReceive(app, i);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    /**
     * Replaces the running-task list with a single task whose top activity is className in this
     * app's package; the receiver reads this to decide whether the game is in front.
     */
    private void topActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    @Test
    public void receiverShowsOnlyTheScheduledIdAndKeyOfItsOwnPackage() {
        String pkg = app.getPackageName();
        // All three are dropped: the first carries a different id, the second a different key, and
        // the third names another package; only id 12345677 with key 32234234234 in this package
        // passes.
        assertEquals(0, received(show(pkg, "12345678", "32234234234", "Energy", "Full"),
                show(pkg, "12345677", "1", "Energy", "Full"),
                show("com.other", "12345677", "32234234234", "Energy", "Full")));
        // No running task: the game is not running, so it is shown.
        assertEquals(1, received(show(pkg, "12345677", "32234234234", "Energy", "Full")));
    }

    @Test
    public void receiverSkipsTestTextsAndTheGameOnTop() {
        String pkg = app.getPackageName();
        // A title of "123" or a message of "111" is skipped even with the right id, key and
        // package.
        assertEquals(0, received(show(pkg, "12345677", "32234234234", "123", "Full"),
                show(pkg, "12345677", "32234234234", "Energy", "111")));
        // With this activity on top the game counts as running, so the notification is held back.
        topActivity("com.wellavia.lzqy.MainActivity");
        assertEquals(0, received(show(pkg, "12345677", "32234234234", "Energy", "Full")));
        // An SDK activity on top does not count as the game, so the notification is shown, and the
        // total is 1 because nothing earlier in this test was posted.
        topActivity("com.talrevik.sdk.activity.GiftActivity");
        assertEquals(1, received(show(pkg, "12345677", "32234234234", "Energy", "Full")));
    }

    @Test
    public void analyticsReceiverMatchesEachActionOnce() {
        // An action the receiver does not handle records no event.
        new AnalyticsReceiver().onReceive(app, new Intent("com.talrevik.msengpnew.event.OTHER"));
        assertTrue(AppsFlyerLib.getStandInEvents().isEmpty());

        // The broadcast is addressed to the app's own package, checked on the first broadcast
        // recorded.
        AnalyticsEvents.send(app, AnalyticsEvents.REGISTRATION, "guest", "100001");
        assertEquals(app.getPackageName(), shadowOf((android.app.Application) app).getBroadcastIntents().get(0).getPackage());
        AnalyticsEvents.send(app, AnalyticsEvents.PURCHASE);
        // send only broadcasts; the events reach AppsFlyer once the main looper runs, so the
        // looper is idled before reading them.
        AppHost.idle();
        List<AppsFlyerLib.StandInEvent> events = AppsFlyerLib.getStandInEvents();
        // Two sends give exactly two events, so no action is matched twice; registration carries
        // no values and a purchase with no amount reports af_revenue "0".
        assertEquals(2, events.size());
        assertTrue(events.get(0).getValues().isEmpty());
        assertEquals("0", events.get(1).getValues().get("af_revenue"));
    }

    @Test
    public void brightnessScalesFrom255AndRestoresFullWhenNoneWasRecorded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the system in brightness mode 1 with a stored brightness of 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        DCSdkManager dc = new DCSdkManager(activity);
        // 51 on the 0 to 255 scale becomes a window brightness of 51 / 255 = 0.2.
        dc.reduceBrightness(51);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        // Reducing brightness also switches the system mode to 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // With a stored brightness of 0, resetting puts the window back at full 1.0.
        dc.resetBrightness();
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
    }
}
