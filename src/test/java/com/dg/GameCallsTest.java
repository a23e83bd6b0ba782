/*
 * Robolectric tests of the game's calls into the SDK against the test server: push token
 * registration and refresh, push, local and scheduled notifications, attribution events, values
 * the game reads, screen brightness, logging, role data and lifecycle forwarding. Most tests start
 * the game through startAndInit or log in as a guest, then wait on server requests or Unity
 * messages, since much of the work runs off the test thread.
 */
package com.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.iid.InstanceID;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.sdk.center.analytics.AnalyticsEvents;
import com.talrevik.sdk.gcm.RCGcmListenerService;
import com.talrevik.sdk.gcm.RCInstanceIDListenerService;
import com.talrevik.sdk.gcm.RegistrationIntentService;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.wellavia.msyh.NutsApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

public class GameCallsTest extends ServerTest {

    /**
     * Every notification recorded so far; nothing here clears the list, so a check looks for a
     * title anywhere in it.
     */
    private static List<Notification> posted() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static boolean postedTitled(String title) {
        for (Notification n : posted()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return true;
            }
        }
        return false;
    }

    private void startAndInit() {
        main[0] = AppHost.startGame();
        AppHost.answerPermission(main[0], true);
        // The OnMd5UrlInited call to Unity is taken as the sign that init has finished.
        AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
    }

    /** Runs the registration service the app started, as Android would. */
    private static void runStartedRegistration() {
        // Robolectric only records a started service, so the intent is taken from the queue and
        // handleIntent runs directly on the test thread.
        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
    }

    /** Runs a game script call on its own thread, as the engine calls in. */
    private static void onGameThread(Runnable call) {
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Wrapping whatever the game thread threw in an AssertionError fails the test, where it
        // would otherwise die with that thread.
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    private long tokenRegistrations() {
        // Counts every request to the token path, so waiting for 1 and then 2 shows that each
        // service run sends one registration.
        return server.requests().stream().filter("/user/devicetokenreg"::equals).count();
    }

    @Test
    public void pushTokenIsRegisteredAfterInitAndAgainOnRefresh() throws Exception {
        startAndInit();
        runStartedRegistration();
        AppHost.waitUntil(() -> tokenRegistrations() == 1);
        String first = server.lastParams("/user/devicetokenreg").get("deviceToken");
        assertEquals("android", server.lastParams("/user/devicetokenreg").get("platform"));

        // Starting the InstanceID listener with this action should start the registration service
        // again, which runStartedRegistration then runs.
        Robolectric.buildService(RCInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        runStartedRegistration();
        AppHost.waitUntil(() -> tokenRegistrations() == 2);
        String second = server.lastParams("/user/devicetokenreg").get("deviceToken");
        // The refreshed token must differ from the first and equal what InstanceID now returns for
        // the same sender in the "GCM" scope, the value of INSTANCE_ID_SCOPE.
        assertNotEquals(first, second);
        String sender = SDKUtils.getInstance().getInfo().getInitParams().getGcmSenderId();
        assertEquals(InstanceID.getInstance(AppHost.app()).getToken(sender, "GCM"), second);
    }

    @Test
    public void gcmMessagePostsANotification() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/all").putExtra("title", "Event").putExtra("message", "Starts now");
        // No wait follows, so the notification must be posted by the time startCommand returns.
        Robolectric.buildService(RCGcmListenerService.class, push).create().startCommand(0, 1);
        assertTrue(postedTitled("Event"));
    }

    @Test
    public void localNotificationsByTypeAfterInitAndById() {
        startAndInit();
        // Init fetches local notifications by type, asking for type 1.
        AppHost.waitUntil(() -> postedTitled("Daily reward"));
        assertEquals("1", server.lastParams("/user/localnotificationbytype").get("type"));
        TalreVikSDK.getInstance().sendLocalNotification("2001");
        AppHost.waitUntil(() -> postedTitled("Energy is full"));
    }

    @Test
    public void setNotificationInfosPostsAtItsTimeWhenThePlayerIsAway() throws Exception {
        startAndInit();
        // The time is passed in seconds as a string and the alarm is set in milliseconds, so
        // 1900000000 becomes 1900000000000.
        onGameThread(() -> CHSdkManager.SetNotificationInfos(1, "1900000000", "Energy", "Your energy is full"));
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(1900000000000L, alarm.triggerAtTime);
        // With the launcher as the top task, the game is not in front when the alarm fires.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(home));
        // Fires the alarm's PendingIntent by hand; idle then runs what it posted to the main
        // looper before the check.
        alarm.operation.send();
        AppHost.idle();
        assertTrue(postedTitled("Energy"));
    }

    @Test
    public void analyticsBroadcastsReachTheAttribution() throws Exception {
        AppHost.loginAsGuest(main);
        // devKey is private in AppsFlyerLib, so reflection reads it to confirm that the key from
        // the init answer reached the library.
        Field key = AppsFlyerLib.class.getDeclaredField("devKey");
        key.setAccessible(true);
        assertEquals(SDKUtils.getInstance().getInfo().getInitParams().getAppsFlyerKey(), key.get(AppsFlyerLib.getInstance()));
        AnalyticsEvents.send(main[0], AnalyticsEvents.PURCHASE, "4.99");
        AppHost.idle();
        List<AppsFlyerLib.StandInEvent> events = AppsFlyerLib.getStandInEvents();
        // Two events: the first from the guest login, the second the purchase, whose amount
        // arrives as the af_revenue value.
        assertEquals(2, events.size());
        assertEquals("user_login_register", events.get(0).getName());
        assertEquals("4.99", events.get(1).getValues().get("af_revenue"));
    }

    @Test
    public void valuesTheGameReads() {
        startAndInit();
        assertEquals("3", CHSdkManager.GetSourceId());
        // The hot patch address for source 3 and version 1.0 is expected to be
        // NutsApplication.DOWNLOAD_URI unchanged.
        assertEquals(NutsApplication.DOWNLOAD_URI, CHSdkManager.getHotPatchUrl("3", "1.0"));
        assertEquals("1.0", CHSdkManager.GetAppVersion());
        assertEquals(1, CHSdkManager.GetAppVersionCode());
        assertEquals("1.0", CHSdkManager.GetSDKVersion());
    }

    @Test
    public void brightnessDimsAndRestores() {
        // Set before the game starts, so the value to restore is 204 out of 255.
        Settings.System.putInt(AppHost.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
        startAndInit();
        CHSdkManager.DCBrightness(1);
        AppHost.idle();
        // Dimming sets the window to 20 out of 255, whatever the system value.
        assertEquals(20 / 255f, main[0].getWindow().getAttributes().screenBrightness, 1e-6);
        CHSdkManager.DCBrightness(0);
        AppHost.idle();
        // Restoring brings back the system value: 204 / 255 = 0.8.
        assertEquals(0.8f, main[0].getWindow().getAttributes().screenBrightness, 1e-6);
    }

    @Test
    public void connectionLossAndDecompression() {
        startAndInit();
        CHSdkManager.ReportConnectionLose("battle", "timeout");
        // No wait comes first, so the reason must be logged under the RCSDKInstance tag within the
        // call.
        assertTrue(ShadowLog.getLogsForTag("RCSDKInstance").stream().anyMatch(l -> l.msg.contains("timeout")));
        CHSdkManager.OnDecompressionInited("ok");
        assertTrue(AppHost.unitySent("GameCenter.OnDecompressionInited(ok)"));
    }

    @Test
    public void enterGameAndLevelUpSendTheRoleData() {
        AppHost.loginAsGuest(main);
        // The first argument becomes zoneId, the fourth roleName and the fifth level, as the
        // checks below show.
        onGameThread(() -> CHSdkManager.ChEnterGame("7", "Seven", "r1", "Hero", 5, "mage", "0", "0", "100", "3"));
        AppHost.waitUntil(() -> server.requests().contains("/user/extdata"));
        assertEquals("Hero", server.lastParams("/user/extdata").get("roleName"));
        assertEquals("5", server.lastParams("/user/extdata").get("level"));
        onGameThread(() -> CHSdkManager.ChUserUpLevel(6));
        // The level-up call passes only the level, yet the request still carries zoneId 7, so the
        // role data from ChEnterGame is kept and sent again.
        AppHost.waitUntil(() -> "6".equals(server.lastParams("/user/extdata").get("level")));
        assertEquals("7", server.lastParams("/user/extdata").get("zoneId"));
    }

    @Test
    public void lifecycleReachesTheSdkOnce() {
        AppHost.loginAsGuest(main);
        AppEventsLogger.clearStandInRecordedCalls();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main[0]);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main[0]);
        // Exactly one deactivate, then one activate, each with the package name; forwarding either
        // twice would make the list longer.
        assertEquals(List.of("deactivateApp com.talrevik.msengpnew", "activateApp com.talrevik.msengpnew"),
                AppEventsLogger.getStandInRecordedCalls());
    }
}
