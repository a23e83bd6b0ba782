/*
 * Tests the floating button, the gift screen with its like, share and invite tabs, the UC_ calls
 * the game makes through CHSdkManager, and the exit dialog. The nested shadow takes over
 * LocalActivityManager so the gift screen's tabs, which are child activities, can be created and
 * switched under Robolectric. Helpers find the floating button among views added to the
 * WindowManager, tap it with a touch down and up, and reach views inside the open tab, populating
 * list rows first. Flows run against ServerTest's server and check its recorded requests and the
 * messages sent to Unity.
 */
package com.talrevik.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.facebook.share.widget.GameRequestDialog;
import com.google.gson.Gson;
import com.facebook.share.widget.ShareDialog;
import com.inthecheesefactory.lib.fblike.widget.FBLikeView;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.adapter.LikeGiftAdapter;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.assitive.Assitive;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.talrevik.user.bean.GiftEventItemBean;
import com.talrevik.user.bean.GiftStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

@Config(shadows = GiftsTest.ShadowLocalActivityManager.class)
public class GiftsTest extends ServerTest {

    /** Plays LocalActivityManager's part: Robolectric cannot launch an ActivityGroup's children. */
    @Implements(LocalActivityManager.class)
    public static class ShadowLocalActivityManager {
        /**
         * Controllers keyed by tab id, so returning to a tab reuses the same activity and its
         * state.
         */
        final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
        /**
         * The tab shown last; it is paused when a different one is started.
         */
        ActivityController<? extends Activity> current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> c = children.get(id);
            // Only a different child is paused; starting the current id again leaves it running.
            if (current != null && current != c) current.pause();
            if (c == null) {
                // The class comes from the intent's explicit component; a new child is taken
                // through create, start, postCreate and resume once and kept.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                children.put(id, c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume());
            } else if (current != c) {
                c.resume();
            }
            current = c;
            // Returns the child's Window, as the real method does.
            return c.get().getWindow();
        }
    }

    private static Assitive floatButton() {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        // The floating button is added through the WindowManager rather than a layout, so it is
        // looked up in the shadow's view list; null means none is shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof Assitive) return (Assitive) v;
        }
        return null;
    }

    private static void tap(View v) {
        // The button is driven by touch events, so a tap is sent as DOWN then UP at the same point
        // with no move between.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The view {@code id} in the gift screen's open tab. */
    private static <V extends View> V tab(Activity gifts, String id) {
        // gift_layout holds the open tab's content as its first child, so lookups search only that
        // tab.
        return AppHost.<ViewGroup>view(gifts, "gift_layout").getChildAt(0).findViewById(ResourceUtil.id(id));
    }

    private static Button rowButton(Activity gifts, String list, int row, String id) {
        ListView lv = tab(gifts, list);
        // populateItems makes the list build its row views; without it getChildAt can return null.
        shadowOf(lv).populateItems();
        return lv.getChildAt(row).findViewById(ResourceUtil.id(id));
    }

    private static String text(Activity gifts, String id) {
        return GiftsTest.<TextView>tab(gifts, id).getText().toString();
    }

    @Test
    public void floatButtonFollowsTheGameAndOpensItsMenu() {
        AppHost.loginAsGuest(main);
        Assitive button = floatButton();
        // Pausing the game hides the button and resuming shows it again.
        main[0].onPause();
        assertEquals(View.GONE, button.getVisibility());
        main[0].onResume();
        assertEquals(View.VISIBLE, button.getVisibility());

        tap(button);
        // A tap opens the menu popup; the user entry closes it and opens the returning-user
        // screen.
        assertTrue(Assitive.popupWindow.isShowing());
        button.rightUserBtn.performClick();
        assertFalse(Assitive.popupWindow.isShowing());
        assertTrue(AppHost.launchNext(main[0]) instanceof LoginUserActivity);

        tap(button);
        button.rightGiftBtn.performClick();
        // The gift entry opens the web center on the order list, with the current token in its
        // POST data.
        Intent orders = shadowOf(main[0]).peekNextStartedActivity();
        assertEquals(server.baseUrl() + "/order/orderlist", orders.getStringExtra(WebViewCenterActivity.LOAD_URL));
        assertTrue(orders.getStringExtra(WebViewCenterActivity.POST_VIEW)
                .contains("access_token=" + UserDataUtil.getInstance().getCurUser().getToken()));
        assertTrue(AppHost.launchNext(main[0]) instanceof WebViewCenterActivity);

        tap(button);
        button.rightServiceBtn.performClick();
        // The service entry opens the site URL as the intent's data.
        assertEquals(server.baseUrl() + "/site", shadowOf(main[0]).getNextStartedActivity().getDataString());
    }

    @Test
    public void noFloatButtonWhenTheServerTurnsItOff() {
        // With the server's float-button flag at 0, login adds no button.
        server.setAssativeOpen(0);
        AppHost.loginAsGuest(main);
        assertNull(floatButton());
    }

    @Test
    public void getGiftGivesTheGiftStatus() {
        AppHost.loginAsGuest(main);
        GiftStatus[] status = new GiftStatus[1];
        TalreVikSDK.getInstance().getGift(main[0], new TalreVikCallBack.GiftCallback() {
            public void success(GiftStatus s) { status[0] = s; }
            public void error(String e) { fail(e); }
        });
        AppHost.waitUntil(() -> status[0] != null);
        assertEquals(1, status[0].getEnabled());
        assertEquals(1, status[0].getIsNew()); // the share reward is open from the start
        // Asking for gifts calls fbevent/init on the server.
        assertTrue(server.requests().contains("/fbevent/init"));
    }

    @Test
    public void giftScreenLikesSharesInvitesAndClaims() {
        AppHost.loginAsGuest(main);
        TalreVikSDK.getInstance().showGift(main[0]);
        // The gift screen starts only after its list request, so the test waits for the start.
        AppHost.waitUntil(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        GiftActivity gifts = AppHost.launchNext(main[0]);
        assertTrue(server.requests().contains("/fbevent/list"));
        // Of the three new-item marks, only share is visible.
        assertEquals(View.GONE, AppHost.view(gifts, "img_new_like").getVisibility());
        assertEquals(View.VISIBLE, AppHost.view(gifts, "img_new_share").getVisibility());
        assertEquals(View.GONE, AppHost.view(gifts, "img_new_invite").getVisibility());
        gifts.onWindowFocusChanged(true); // opens the like tab
        // Before any like, the first like reward is not reached.
        assertEquals("Not reached", rowButton(gifts, "like_listview", 0, "img_like_reach").getText().toString());

        // Like on Facebook; the like tab reads it when it comes back.
        FBLikeView likeView = tab(gifts, "like_view");
        ((ViewGroup) likeView.getLikeView().getChildAt(0)).getChildAt(0).performClick();
        // Switching away and back makes the like tab read the new like count.
        AppHost.view(gifts, "btn_share").performClick();
        AppHost.view(gifts, "btn_like").performClick();
        // Waits for the stored like count to reach 1, which also follows the fbevent/like request.
        AppHost.waitUntil(() -> SDKUtils.getInstance().getInfo().getGiftList().getLikeEvent().getLikes() == 1);
        assertTrue(server.requests().contains("/fbevent/like"));
        // Claiming the reached row turns its label to Claimed.
        rowButton(gifts, "like_listview", 0, "img_like_reach").performClick();
        AppHost.waitUntil(() -> "Claimed".equals(rowButton(gifts, "like_listview", 0, "img_like_reach").getText().toString()));

        AppHost.view(gifts, "btn_share").performClick();
        // The share reward is claimed from the share tab's button.
        tab(gifts, "img_gift_has_sended").performClick();
        AppHost.waitUntil(() -> "Claimed".equals(text(gifts, "img_gift_has_sended")));

        AppHost.view(gifts, "btn_invite").performClick();
        // Recipients are set before the invite so the dialog returns them.
        GameRequestDialog.setStandInRecipients("f1");
        rowButton(gifts, "invite_listview", 0, "img_invite").performClick();
        // One invited friend shows as (1/10), and friends are sent as a comma-terminated list.
        AppHost.waitUntil(() -> text(gifts, "tv_invite_friends").contains("(1/10)"));
        assertEquals("f1,", server.lastParams("/fbevent/invite").get("friends"));
        // The second tap on the same row claims the invite reward.
        rowButton(gifts, "invite_listview", 0, "img_invite").performClick();
        AppHost.waitUntil(() -> "Claimed".equals(rowButton(gifts, "invite_listview", 0, "img_invite").getText().toString()));
    }

    @Test
    public void aRecycledClaimableRowShownAsNotReachedCannotBeClaimed() {
        AppHost.loginAsGuest(main);
        // Row 0 has status 1 and row 1 status 0.
        LikeGiftAdapter adapter = new LikeGiftAdapter(main[0], new Gson().fromJson(
                "[{id:101,title:Like,award:Gold,status:1},{id:102,title:Like,award:Gold,status:0}]", GiftEventItemBean[].class));
        // A claimable row gets a click listener.
        View row = adapter.getView(0, null, null);
        assertTrue(row.findViewById(ResourceUtil.id("img_like_reach")).hasOnClickListeners());
        // Reusing that row view for the status 0 row must remove the listener, or the stale row
        // could still be claimed.
        adapter.getView(1, row, null);
        assertFalse(row.findViewById(ResourceUtil.id("img_like_reach")).hasOnClickListeners());
    }

    @Test
    public void ucCallsAnswerTheGameAndOpenTheSdkScreens() {
        AppHost.loginAsGuest(main);
        String site = server.baseUrl() + "/site";
        // A share reports success; a cancelled share reports cancel.
        CHSdkManager.UC_share(1, "Play", site, site, "Join me");
        assertTrue(AppHost.unitySent("GameCenter.OnUCShareResult(success)"));
        ShareDialog.setStandInCancels(true);
        CHSdkManager.UC_share(1, "Play", site, site, "Join me");
        assertTrue(AppHost.unitySent("GameCenter.OnUCShareResult(cancel)"));
        GameRequestDialog.setStandInRecipients("f1", "f2");
        // An invite with two recipients reports success.
        CHSdkManager.UC_invite(2, "Play", "Join me");
        assertTrue(AppHost.unitySent("GameCenter.OnUCInviteResult(success)"));

        // With the game paused the button is hidden; UC_showCenter shows it again.
        main[0].onPause();
        CHSdkManager.UC_showCenter();
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        // Code 1 opens the web center, 2 the gift screen after its request, and 3 the site URL
        // outside the SDK.
        CHSdkManager.UC_OpenUrlBYSDK(1);
        assertTrue(AppHost.launchNext(main[0]) instanceof WebViewCenterActivity);
        CHSdkManager.UC_OpenUrlBYSDK(2);
        AppHost.waitUntil(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        assertTrue(AppHost.launchNext(main[0]) instanceof GiftActivity);
        CHSdkManager.UC_OpenUrlBYSDK(3);
        assertEquals(site, shadowOf(main[0]).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogCancelResumesAndOkReleasesAndEnds() {
        AppHost.loginAsGuest(main);
        String[] answer = new String[1];
        TalreVikCallBack.ExitCallback callback = new TalreVikCallBack.ExitCallback() {
            public void success() { answer[0] = "success"; }
            public void cancel() { answer[0] = "cancel"; }
        };
        // Exit shows the dialog and hides the button while it is open.
        TalreVikSDK.getInstance().exit(main[0], callback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, floatButton().getVisibility());
        // Cancel calls cancel, shows the button again and does not end the process.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals("cancel", answer[0]);
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The callback may be left out; cancel still resumes.
        TalreVikSDK.getInstance().exit(main[0], null);
        assertEquals(View.GONE, floatButton().getVisibility());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, floatButton().getVisibility());

        // Under Robolectric killProcess only records the kill.
        TalreVikSDK.getInstance().exit(main[0], callback);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK calls success, removes the button entirely and ends the process.
        AppHost.idle();
        assertEquals("success", answer[0]);
        assertNull(floatButton());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
