package com.wellavia.lzqy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dg.CHSdkManager;
import com.talrevik.server.SdkServerStandIn;
import com.talrevik.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the SDK server stand-in, then the app as Android starts it, the host's part
 * (launching what it starts, granting what it asks) and the game scripts' part. Prints each screen
 * that opens; the Unity stand-in prints each UnitySendMessage. Run with {@code mvn -B test -Pstart}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        SdkServerStandIn server = SdkServerStandIn.start(18765);
        try {
            AppHost.reset();
            AppHost.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                    System.out.println("Screen opened: " + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            MainActivity[] main = new MainActivity[1];
            Activity login = AppHost.startAndOpenLogin(main);
            System.out.println("Game: GetSourceId() = " + CHSdkManager.GetSourceId()
                    + ", GetAppVersion() = " + CHSdkManager.GetAppVersion());
            System.out.println("Player taps quick start on " + login.getClass().getSimpleName());
            AppHost.<android.view.View>view(login, "quickstart").performClick();
            AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnLoginResult("));
            CHSdkManager.ChEnterGame("1", "Server 1", "r1", "Hero", 1, "mage", "0", "0", "100", "0");
            AppHost.waitUntil(() -> server.requests().contains("/user/extdata"));
            CHSdkManager.ChUserLogout();
            AppHost.idle();
        } finally {
            server.stop();
        }
    }
}
