/*
 * Robolectric tests of the game's start: the startup intent, the permission request, when the
 * private dcManager is set, SDK init against the test server and the login screen it opens, plus
 * init without a listener and the refused-permission and server-error paths.
 */
package com.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talrevik.sdk.activity.LoginNewUserActivity;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.wellavia.lzqy.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class StartTest extends ServerTest {

    /**
     * dcManager is a private static field, so reflection reads it; null means its init has not run
     * yet.
     */
    private static Object dcManager() throws Exception {
        Field f = CHSdkManager.class.getDeclaredField("dcManager");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void startInitialisesTheChannelAndOpensTheNewUserLogin() throws Exception {
        MainActivity main = AppHost.startGame();
        assertEquals("downloadAsserts", AppHost.startupIntents.get(0).getAction());
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The field stays unset until the permission is answered; granting sets it.
        assertNull(dcManager());
        AppHost.answerPermission(main, true);
        assertNotNull(dcManager());

        AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        assertTrue(server.requests().contains("/user/init"));
        assertEquals(MainActivity.class, SDKUtils.getInstance().getLaunchIntentClass());
        // The login call works only after init; idle lets it post the launch of the login
        // activity.
        CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
        AppHost.idle();
        Activity login = AppHost.launchNext(main);
        assertTrue(login instanceof LoginNewUserActivity);
    }

    @Test
    public void permissionGrantedBeforeTheStartRunsTheDcInitAtOnce() throws Exception {
        // With the permission already held, starting the game sets dcManager with no answer
        // needed.
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_PHONE_STATE");
        AppHost.startGame();
        assertNotNull(dcManager());
    }

    @Test
    public void initWithoutAListenerStillCountsAsDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalreVikSDK.getInstance().initialization(activity, "10001", "msengpnew-app-key", null);
        // A null listener must not stop init from being marked done.
        AppHost.waitUntil(() -> server.requests().contains("/user/init") && SDKUtils.getInstance().isInit());
    }

    @Test
    public void refusedPermissionShowsAToastAndSkipsTheDcInit() throws Exception {
        MainActivity main = AppHost.startGame();
        AppHost.answerPermission(main, false);
        // The toast names the missing permission.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        assertNull(dcManager());
    }

    @Test
    public void initErrorFromTheServerOpensNoLogin() {
        server.setInitError(7, "unknown app");
        MainActivity main = AppHost.startGame();
        AppHost.answerPermission(main, true);
        // The latest dialog closing is taken as the end of the failed init.
        AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
        AppHost.idle();
        assertFalse(AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        // After a failed init, the login call launches no activity and Unity gets no
        // OnMd5UrlInited.
        assertNull(AppHost.launchNext(main));
    }
}
