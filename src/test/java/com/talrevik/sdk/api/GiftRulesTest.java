/*
 * Checks the Facebook gift tasks and the gift entry points against the test server. Tasks run with
 * a TalreVikInnerCallback that records their outcome, and the test runs the main looper until one
 * arrives. It then reads the cached GiftListBean, which the tasks change in place. Other tests
 * expire the session token to see getGift report the server's error and showGift open nothing, and
 * read the float window size at several screen densities.
 */
package com.talrevik.sdk.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.GiftStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GiftRulesTest extends ServerTest {

    /**
     * Shared by recorder and run; recorder empties it, so run waits for the current task's answer
     * rather than the last one's.
     */
    private final String[] result = new String[1];

    private TalreVikInnerCallback recorder() {
        result[0] = null;
        return new TalreVikInnerCallback() {
            public void success(String s) { result[0] = "ok"; }
            public void fail(String s) { result[0] = "fail:" + s; }
        };
    }

    /**
     * Executes the task with the given args, then runs the looper until the recorder fills the
     * slot, failing after waitUntil's ten seconds.
     */
    private String run(SDKAPITasks.TaskInterface task, String... args) {
        task.execute(args);
        AppHost.waitUntil(() -> result[0] != null);
        return result[0];
    }

    /**
     * Order: like rewards 0 and 1, then invite rewards 0 and 1.
     */
    private static int[] statuses(GiftListBean g) {
        return new int[]{g.getLikeEvent().getList()[0].getStatus(), g.getLikeEvent().getList()[1].getStatus(),
                g.getInviteEvent().getList()[0].getStatus(), g.getInviteEvent().getList()[1].getStatus()};
    }

    @Test
    public void answersUpdateOnlyTheMatchingCachedRewards() {
        AppHost.loginAsGuest(main);
        Activity ctx = main[0];
        // Cached list with like rewards 101 and 102 and invite rewards 301 and 302; the JSON sets
        // no statuses, and the first check shows they start at 0.
        GiftListBean g = new Gson().fromJson("{likeEvent:{isNew:1,list:[{id:101},{id:102}]},"
                + "inviteEvent:{inviteCurNum:0,list:[{id:301},{id:302}]}}", GiftListBean.class);
        // The tasks change this same object, so g is read directly after each run.
        SDKUtils.getInstance().getInfo().setGiftList(g);

        // A like copies the answer's statuses by id and its like count.
        assertEquals("ok", run(new FacebookGiftAPITask.FacebookPlayerLikeTask(ctx, recorder())));
        // After the like answer, reward 101 has status 1 and the rest stay 0.
        assertArrayEquals(new int[]{1, 0, 0, 0}, statuses(g));
        assertEquals(1, g.getLikeEvent().getLikes());

        // A claim marks only the claimed id, and takes the answer's "new" flag.
        assertEquals("ok", run(new FacebookGiftAPITask.FacebookGiftRewards(ctx, FacebookGiftAPITask.REWARD_TYPE_LIKE, 101, recorder())));
        // Claiming 101 moves its status from 1 to 2.
        assertArrayEquals(new int[]{2, 0, 0, 0}, statuses(g));
        assertEquals(0, g.getLikeEvent().getIsNew());

        // The server's refusal goes to fail and changes nothing.
        assertEquals("fail:Reward 101 was already claimed",
                run(new FacebookGiftAPITask.FacebookGiftRewards(ctx, FacebookGiftAPITask.REWARD_TYPE_LIKE, 101, recorder())));
        assertArrayEquals(new int[]{2, 0, 0, 0}, statuses(g));

        // A granted share claim is a success even when the cached list has no share event.
        assertEquals("ok", run(new FacebookGiftAPITask.FacebookGiftRewards(ctx, FacebookGiftAPITask.REWARD_TYPE_SHARE, 201, recorder())));

        // An invite replaces the count with the server's total and copies the statuses by id.
        assertEquals("ok", run(new FacebookGiftAPITask.FacebookGiftInvite(ctx, recorder()), "a,b,"));
        // After inviting with args "a,b,", the count becomes the server's 2 and reward 301 has
        // status 1.
        assertEquals(2, g.getInviteEvent().getInviteCurNum());
        assertArrayEquals(new int[]{2, 0, 1, 0}, statuses(g));
        // With no args, the task fails with the message asserted here.
        assertEquals("fail:没有邀请的好友", run(new FacebookGiftAPITask.FacebookGiftInvite(ctx, recorder())));
    }

    @Test
    public void aRefusedSessionReportsTheGiftErrorAndOpensNoGiftScreen() {
        AppHost.loginAsGuest(main);
        // A token the server does not know makes it refuse the session.
        UserDataUtil.getInstance().getCurUser().setToken("expired");
        String[] err = new String[1];
        TalreVikSDK.getInstance().getGift(main[0], new TalreVikCallBack.GiftCallback() {
            public void success(GiftStatus s) { err[0] = "success"; }
            public void error(String e) { err[0] = e; }
        });
        AppHost.waitUntil(() -> err[0] != null);
        assertTrue(err[0], err[0].startsWith("Invalid userId or access_token"));

        TalreVikSDK.getInstance().showGift(main[0]);
        // showGift shows a dialog while it asks for the list; the wait ends once that dialog is no
        // longer showing.
        AppHost.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests().contains("/fbevent/list"));
        assertNull(AppHost.launchNext(main[0]));
    }

    @Test
    public void floatWindowSizeFollowsDensity() {
        SDKUtils utils = SDKUtils.getInstance();
        // The size code reads its context and window manager from these fields, so they are set
        // here directly.
        utils.appContext = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setField(utils, "windowManager", utils.reInitWm(utils.appContext));
        String[] qualifiers = {"mdpi", "xhdpi", "400dpi", "420dpi", "xxhdpi"};
        // Expected pixel width and height for the qualifier at the same index: 80 up to xhdpi, 110
        // at 400dpi, 120 from 420dpi.
        int[] sizes = {80, 80, 110, 120, 120};
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            // Private method called by reflection, so renaming it breaks this test.
            WindowManager.LayoutParams p = ReflectionHelpers.callInstanceMethod(utils, "getLayoutParams");
            assertEquals(qualifiers[i], sizes[i], p.width);
            assertEquals(qualifiers[i], sizes[i], p.height);
        }
    }
}
