package com.talrevik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingStandInService;
import com.appsflyer.AppsFlyerLib;
import com.dg.CHSdkManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.talrevik.common.utils.ResourceUtil;
import com.unity3d.player.UnityPlayer;
import com.wellavia.lzqy.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: starts MainActivity as the launcher would,
 * grants what it asks for, launches the activities it starts and waits for the main looper.
 * Robolectric keeps static state between tests, so reset() clears the SDK's singletons first.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Pairs of class name and static field that reset() sets to null.
     */
    private static final String[][] STATICS = {
            {"com.talrevik.sdk.api.wrapper.SDKUtils", "_instance"},
            {"com.talrevik.sdk.api.wrapper.AccountUtils", "_instance"},
            {"com.talrevik.common.utils.UserDataUtil", "_instance"},
            {"com.talrevik.common.utils.PaymentUtils", "_instance"},
            {"com.talrevik.common.utils.InAppBillingUtil", "_instance"},
            {"com.talrevik.sdk.center.TalreVikSDK", "_instance"},
            {"com.dg.CHSdkManager", "sdkInstance"},
            {"com.dg.CHSdkManager", "dcManager"},
    };

    /** Clears the singletons and static flags that a fresh process would not have. */
    public static void reset() {
        try {
            for (String[] s : STATICS) {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing listed field fails the test instead of letting state carry into the next
            // one.
            throw new AssertionError(e);
        }
        // Static flags are cleared along with the singletons, as a fresh process would start
        // without them.
        CHSdkManager.isDownloaded = false;
        CHSdkManager.downLoadedDir = "";
        UnityPlayer.clearStandInSentMessages();
        LoginManager.clearStandInProfile();
        AccessToken.setCurrentAccessToken(null);
        ShareDialog.setStandInCancels(false);
        GameRequestDialog.setStandInCancels(false);
        GameRequestDialog.setStandInRecipients();
        PayTask.setStandInResult(null);
        InAppBillingStandInService.setPurchasesGoThrough(false);
        AppsFlyerLib.clearStandInEvents();
    }

    /**
     * Starts the game, grants the phone-state permission, waits for the channel's init and has the
     * game script call ChUserLogin("GameCenter", "OnLoginResult"); returns the login screen opened.
     */
    public static Activity startAndOpenLogin(MainActivity[] mainOut) {
        MainActivity main = startGame();
        answerPermission(main, true);
        waitUntil(() -> unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        mainOut[0] = main;
        CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
        // ChUserLogin starts the login screen through the looper, so it must run before launchNext
        // looks.
        idle();
        return launchNext(main);
    }

    /** Logs in a new guest through the quick start button; returns the game's login message. */
    public static String loginAsGuest(MainActivity[] mainOut) {
        Activity login = startAndOpenLogin(mainOut);
        AppHost.<android.view.View>view(login, "quickstart").performClick();
        waitUntil(() -> unitySentStartingWith("GameCenter.OnLoginResult("));
        for (String m : UnityPlayer.getStandInSentMessages()) {
            if (m.startsWith("GameCenter.OnLoginResult(")) {
                return m;
            }
        }
        // Reached only if the message list changed between waitUntil and this loop.
        throw new AssertionError();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activities MainActivity started while it came up, in order. */
    public static final List<Intent> startupIntents = new ArrayList<>();

    /** Starts the game as the launcher does: signed package, MainActivity up to onResume. */
    public static MainActivity startGame() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Set before MainActivity is built so the package already carries a signature when it
        // comes up.
        info.signatures = new Signature[]{new Signature("3082")};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Cleared first so only this start's intents are kept. Draining them also keeps later
        // launchNext calls from picking up startup screens.
        startupIntents.clear();
        Intent intent;
        while ((intent = nextStarted(main)) != null) {
            // nextStarted yields the newest intent first, so inserting at the front keeps the list
            // in start order.
            startupIntents.add(0, intent);
        }
        return main;
    }

    /** The most recent activity intent {@code from} started, other than the permission request. */
    private static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            // Activities started from the application context are recorded on the application, so
            // both lists are checked.
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app()).getNextStartedActivity();
            }
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Answers MainActivity's permission request as the user would. */
    public static void answerPermission(MainActivity main, boolean grant) {
        String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                // Granted on the application too, so permission checks made after the callback
                // agree with the results.
                shadowOf(app()).grantPermissions(permissions[i]);
            }
        }
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, permissions, results);
    }

    /** Launches the next activity that {@code from} started, up to onResume; null when none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) {
        Intent intent = nextStarted(from);
        if (intent == null) {
            return null;
        }
        try {
            // An implicit intent has no component and is resolved through the package manager.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<T> cls = (Class<T>) Class.forName(name);
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work the activity posted while it was starting up.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the next started activity, skipping others, until one of the given class. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> cls) {
        Activity next;
        // Activities of other classes are still built and started on the way, not merely dropped.
        while ((next = launchNext(from)) != null) {
            if (cls.isInstance(next)) {
                return cls.cast(next);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " was started");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers come back on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Fails after 10 s. Each 10 ms pause lets HTTP threads post their answers to the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted alongside the answer that made the condition true.
        idle();
    }

    public static boolean unitySent(String message) {
        return UnityPlayer.getStandInSentMessages().contains(message);
    }

    public static boolean unitySentStartingWith(String prefix) {
        for (String m : UnityPlayer.getStandInSentMessages()) {
            if (m.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The view of the SDK's layout id {@code name} in the activity. */
    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> V view(Activity activity, String name) {
        return (V) activity.findViewById(ResourceUtil.getId(activity, name, "id"));
    }
}
