/*
 * Runs one full start of the app in order. Both servers come up first, and the download service is
 * bound before the game starts, so the binding is in place when the download screen asks for it.
 * The login and enter-game calls wait until the game has been told that the asset list is ready.
 * The finally block stops both servers even when a wait fails, and AssetHost.stop puts the app's
 * own download address and zip paths back.
 */
package com.wellavia.lzqy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dg.CHSdkManager;
import com.talrevik.server.SdkServerStandIn;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.AssetHost;
import com.wellavia.msyh.DownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the SDK server stand-in and a local asset origin, then the app as Android
 * starts it, the host's part (launching what it starts, binding the download service, granting what
 * it asks) and the game scripts' part. Prints each screen that opens; the Unity stand-in prints each
 * UnitySendMessage. Run with {@code mvn -B test -Pstart}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        SdkServerStandIn server = SdkServerStandIn.start(18765);
        // The constructor points NutsApplication.DOWNLOAD_URI at its loopback server and ZIP_PATH
        // at the temporary folder, so the app fetches from the local origin and writes into the
        // folder.
        AssetHost assets = new AssetHost(tmp.getRoot());
        try {
            AppHost.reset();
            // Registered before startGame, so the creation of MainActivity is printed as well.
            AppHost.app().registerActivityLifecycleCallbacks(new Screens());
            assets.bindDownloadService();
            MainActivity main = AppHost.startGame();
            // Robolectric does not launch what startActivity asks for, so after the grant the
            // download screen is built here from the first intent the app started.
            AppHost.answerPermission(main, true);
            DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                    AppHost.startupIntents.get(0)).setup().get();
            // In DownloadTest the screen finishes only after every file is on disk at its full
            // length.
            AppHost.waitUntil(download::isFinishing);
            System.out.println("Assets downloaded: " + CHSdkManager.QueryAssetsIsDownloaded()
                    + " into " + CHSdkManager.getDownloadDir());
            // The game learns that the asset list is ready through a message beginning
            // GameCenter.OnMd5UrlInited(, so login only starts after that message.
            AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));

            CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
            AppHost.idle();
            // idle first runs the posted work, so the screen that the login call started is
            // recorded before launchNext opens it from main.
            Activity login = AppHost.launchNext(main);
            System.out.println("Game: GetSourceId() = " + CHSdkManager.GetSourceId()
                    + ", GetAppVersion() = " + CHSdkManager.GetAppVersion());
            System.out.println("Player taps quick start on " + login.getClass().getSimpleName());
            AppHost.<android.view.View>view(login, "quickstart").performClick();
            AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnLoginResult("));
            CHSdkManager.AssertsDownloadedFinish();
            CHSdkManager.ChEnterGame("1", "Server 1", "r1", "Hero", 1, "mage", "0", "0", "100", "0");
            AppHost.waitUntil(() -> server.requests().contains("/user/extdata"));
            CHSdkManager.ChUserLogout();
            AppHost.idle();
        } finally {
            assets.stop();
            server.stop();
        }
    }

    /** Prints each screen as it opens. */
    private static final class Screens implements Application.ActivityLifecycleCallbacks {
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
    }
}
