/*
 * Drives the SDK's pay flow from start to finish under Robolectric against a local test server.
 * Most tests log in a guest with a chosen set of pay channels and call pay. They then launch
 * whichever activity the SDK started (channel picker, web payment page, Alipay or billing screen)
 * and check the order requests the server got and the PayCallBack calls recorded in calls. Google
 * Play payments need provideBillingService before pay so the billing bind resolves, and payInStore
 * once the billing screen is open to return the store's result. HTTP answers come back on the main
 * looper, so steps wait with AppHost.waitUntil before asserting.
 */
package com.talrevik.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingStandInPurchaseActivity;
import com.android.vending.billing.InAppBillingStandInService;
import com.appsflyer.AppsFlyerLib;
import com.dg.CHSdkManager;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.server.SdkServerStandIn;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.talrevik.user.bean.RCPaymentParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the server and main fields it inherits; main[0] holds the game's MainActivity once a login
 * helper or startGame has run.
 */
public class PaymentsTest extends ServerTest {

    /** Records each PayCallBack call as "method:order". */
    public static class Calls implements TalreVikCallBack.PayCallBack {
        /**
         * Kept in call order; tests compare it whole with List.of, so an extra, missing or
         * duplicate call fails them.
         */
        public final List<String> list = new ArrayList<>();
        public void paySucess(String o) { list.add("paySucess:" + o); }
        public void payFail(String o) { list.add("payFail:" + o); }
        public void payCancel(String o) { list.add("payCancel:" + o); }
        public void payNetWorkError(String o) { list.add("payNetWorkError:" + o); }
        public void payClose(String o) { list.add("payClose:" + o); }
        /**
         * Takes no order, so its entry is the bare method name.
         */
        public void unKnownException() { list.add("unKnownException"); }
        public void paying(String o) { list.add("paying:" + o); }
    }

    /**
     * One log per test instance; payWithAlipay clears it because one test pays twice.
     */
    final Calls calls = new Calls();

    static RCPaymentParams goods(String goodsId) {
        // Every order uses the same fixed values and only the goods id varies; "100001" matches
        // the user id a fresh test server gives its first guest.
        return new RCPaymentParams("100001", "s1", "cp-1", goodsId, "ext");
    }

    /** The host's part of bindService: the billing action gets the stand-in service's binder. */
    static void provideBillingService() {
        // Robolectric resolves bindService by matching this intent, so the action and package must
        // be the ones the SDK binds with; the binder returned comes from a service built through
        // Robolectric's service setup.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingStandInService.class.getName()),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(bind));
    }

    /**
     * Sets the server's channel list before logging in a new guest; the pay calls that follow see
     * only these channels.
     */
    private void loginWithChannels(int... channels) {
        server.setPayChannels(channels);
        AppHost.loginAsGuest(main);
    }

    /** Pays with the one channel, Google Play: no picker, the billing screen opens on the order. */
    private InAppBillingActivity payOnGooglePlay() {
        provideBillingService();
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls);
        // pay first registers the order over HTTP, so the billing screen's start only shows once
        // the reply has run on the looper.
        AppHost.waitUntil(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        // Cast without a class check: with a single channel the next started activity is expected
        // to be the billing screen, and any other fails here with ClassCastException.
        return (InAppBillingActivity) AppHost.launchNext(main[0]);
    }

    /** What the WebView would do: post the form to the page URL, return the page. */
    static String post(String url, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response is what sends the request, and it throws on an error status, so a
        // failing server call fails the test here.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands the store screen's result back to the billing screen, as Android does. */
    static void payInStore(InAppBillingActivity billing) {
        // The billing screen opens the store with an IntentSender for a result; its request code
        // must come back in onActivityResult.
        ShadowActivity.IntentSenderRequest buy = shadowOf(billing).getLastIntentSenderRequest();
        // Builds the store screen from the intent the application recorded and runs its setup, so
        // the result it sets can be read just after.
        Activity store = Robolectric.buildActivity(InAppBillingStandInPurchaseActivity.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).setup().get();
        // Delivers the store's result code and intent to the billing screen, as Android would once
        // the store closes.
        shadowOf(billing).callOnActivityResult(buy.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void pickerShowsOneImagePerChannelAndTheTappedOneOpensThePaymentPage() throws Exception {
        // No channel list is set here, so the server's default applies; the check below expects
        // two channel images in the first row.
        AppHost.loginAsGuest(main);
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls);
        PaymentTypeActivity picker = AppHost.launchNext(main[0], PaymentTypeActivity.class);
        TableLayout table = AppHost.view(picker, "payChannelTableLayout");
        assertEquals(2, ((TableRow) table.getChildAt(0)).getChildCount());
        // The picker's view ids are the channel codes: clicking 200003 is why payChannel is
        // "200003" below.
        picker.findViewById(200003).performClick();
        assertTrue(picker.isFinishing());

        // third-party: the page is posted the order, the player pays, the page links to success
        ThirdPartyPaymentActivity web = AppHost.launchNext(main[0], ThirdPartyPaymentActivity.class);
        Intent i = web.getIntent();
        assertEquals(server.baseUrl() + "/order/reqthirdpayment", i.getStringExtra("loadURL"));
        // Fetches the payment page by posting the postView form to loadURL.
        String page = post(i.getStringExtra("loadURL"), i.getStringExtra("postView"));
        assertEquals("200003", server.lastParams("/order/reqthirdpayment").get("payChannel"));
        // Looks for the first link whose href contains pay/success; when none is found, the page
        // text is the failure message.
        Matcher pay = Pattern.compile("href=\"([^\"]*pay/success[^\"]*)\"").matcher(page);
        assertTrue(page, pay.find());
        WebView view = AppHost.view(web, "webview_center");
        // Reporting that URL as a finished page makes the activity call paySucess, here with an
        // empty order, and finish.
        shadowOf(view).getWebViewClient().onPageFinished(view, pay.group(1));
        assertEquals(List.of("paySucess:"), calls.list);
        assertTrue(web.isFinishing());
    }

    /** From the picker: the Alipay screen opens on the registered order and closes with the result. */
    private AlipayActivity payWithAlipay() {
        // Emptied so that each pay in a test starts from a blank log.
        calls.list.clear();
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls);
        // 200603 is the picker button that leads to AlipayActivity.
        AppHost.launchNext(main[0], PaymentTypeActivity.class).findViewById(200603).performClick();
        // Waits for the order registration reply that starts the Alipay screen.
        AppHost.waitUntil(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        AlipayActivity alipay = AppHost.launchNext(main[0], AlipayActivity.class);
        assertEquals("gold3", server.lastParams("/order/alipayregorder").get("goodsId"));
        assertTrue(alipay.getIntent().getStringExtra("alipayStr").contains("out_trade_no="));
        // The Alipay result comes back later; the first callback marks the payment done.
        AppHost.waitUntil(() -> !calls.list.isEmpty());
        assertTrue(alipay.isFinishing());
        return alipay;
    }

    @Test
    public void alipayUnpaidFailsAndPaidIsConfirmed() {
        // Two channels, so the picker is shown.
        loginWithChannels(200001, 200603);
        payWithAlipay();
        // With no result set for PayTask, the first callback is payFail and no confirm request is
        // sent.
        assertTrue(calls.list.toString(), calls.list.get(0).startsWith("payFail:"));
        assertFalse(server.requests().contains("/order/alipayconfirmorder"));

        // With this result string set, the second payment must be confirmed.
        PayTask.setStandInResult("resultStatus={9000};memo={};result={success=\"true\"}");
        AlipayActivity alipay = payWithAlipay();
        // The order id the SDK assigned is in the payArgs extra; both the confirm request and
        // paySucess must carry it.
        String order = ((RCPaymentParams) alipay.getIntent().getSerializableExtra("payArgs")).getOrderId();
        assertEquals(order, server.lastParams("/order/alipayconfirmorder").get("orderId"));
        assertEquals(List.of("paySucess:" + order), calls.list);
    }

    @Test
    public void noChannelShowsPaymentNotOpenAndSendsNothing() {
        server.setPayChannels();
        AppHost.loginAsGuest(main);
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls);
        // Runs the looper so that the toast is posted before it is read.
        AppHost.idle();
        assertEquals("Payment is not available yet", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.launchNext(main[0]));
        assertFalse(server.requests().stream().anyMatch(p -> p.startsWith("/order/")));
        assertTrue(calls.list.isEmpty());
    }

    @Test
    public void googlePlayUnpaidFromChPayActionFailsAndCloses() {
        loginWithChannels(200001); // one channel: no picker
        provideBillingService();
        // Cleared so that only logs from this payment are searched below.
        ShadowLog.clear();
        // The check below shows how the game-facing call maps its arguments: the third becomes
        // goodsId "3", the first cpOrderId and the second serverId.
        CHSdkManager.ChPayAction("cp-7", "s2", 3, "Gold", 499, 500);
        AppHost.waitUntil(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        Map<String, String> order = server.lastParams("/order/regorder");
        assertEquals(List.of("3", "cp-7", "s2"), List.of(order.get("goodsId"), order.get("cpOrderId"), order.get("serverId")));
        InAppBillingActivity billing = (InAppBillingActivity) AppHost.launchNext(main[0]);
        assertTrue(((RCPaymentParams) billing.getIntent().getSerializableExtra("payArgs")).getOrderId().startsWith("TV"));
        // Purchases do not go through after reset, so the billing screen fails and finishes by
        // itself.
        assertTrue(billing.isFinishing());
        // No PayCallBack is passed on this path, so the failure is found through the RCSDKInstance
        // log tag.
        assertTrue(ShadowLog.getLogsForTag("RCSDKInstance").stream().anyMatch(l -> l.msg.startsWith("payFail")));
        assertFalse(server.requests().contains("/order/confirmorder"));
    }

    @Test
    public void googlePlayPaidIsConfirmed() {
        loginWithChannels(200001);
        // Lets the store screen return a completed purchase.
        InAppBillingStandInService.setPurchasesGoThrough(true);
        InAppBillingActivity billing = payOnGooglePlay();
        payInStore(billing);
        AppHost.waitUntil(() -> !calls.list.isEmpty());
        Map<String, String> confirm = server.lastParams("/order/confirmorder");
        assertEquals(server.lastParams("/order/regorder").get("goodsId"), confirm.get("goodsId"));
        // purchaseData is the purchase as JSON and must name the goods id passed to pay.
        assertTrue(confirm.get("purchaseData").contains("\"productId\":\"gold3\""));
        assertEquals(List.of("paySucess:" + confirm.get("orderId")), calls.list);
        assertTrue(billing.isFinishing());
        // Runs the looper again so the revenue event posted after the callback is recorded.
        AppHost.idle();
        assertTrue(AppsFlyerLib.getStandInEvents().toString(), AppsFlyerLib.getStandInEvents().stream()
                .anyMatch(e -> "4.99".equals(e.getValues().get("af_revenue"))));
    }

    @Test
    public void purchaseLeftUnconfirmedIsSentAgainAtTheNextLogin() {
        loginWithChannels(200001);
        InAppBillingStandInService.setPurchasesGoThrough(true);
        InAppBillingActivity billing = payOnGooglePlay();
        // Stopping the server before the store result arrives makes the confirm call fail, so the
        // purchase stays unconfirmed.
        server.stop();
        payInStore(billing);
        AppHost.waitUntil(() -> !calls.list.isEmpty());
        // The failed confirm reports payNetWorkError with the order id, kept to match the later
        // resend.
        assertTrue(calls.list.get(0), calls.list.get(0).startsWith("payNetWorkError:TV"));
        String order = calls.list.get(0).substring("payNetWorkError:".length());

        // next start; the server is back (fresh, so a new guest is user 100001 again)
        AppHost.reset();
        server = SdkServerStandIn.start(18765);
        main[0] = AppHost.startGame(); // the permission is granted already
        AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
        AppHost.idle();
        // The screen for a returning player; the test leaves it by logging out and starting a new
        // guest.
        Activity returning = AppHost.launchNext(main[0]);
        AppHost.<android.view.View>view(returning, "logoutbutton").performClick();
        AppHost.<android.view.View>view(AppHost.launchNext(returning), "quickstart").performClick();
        // The confirm is sent at this login with no new pay call, and carries the order from
        // before the restart.
        AppHost.waitUntil(() -> server.requests().contains("/order/confirmorder"));
        assertEquals(order, server.lastParams("/order/confirmorder").get("orderId"));
    }

    @Test
    public void payDoesNothingBeforeInitOrLogin() {
        // No login helper here: the game is up but init has not been answered yet.
        main[0] = AppHost.startGame();
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls); // init not answered yet
        AppHost.answerPermission(main[0], true);
        AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        TalreVikSDK.getInstance().pay(main[0], goods("gold3"), calls); // not logged in
        AppHost.idle();
        // Neither call may open a screen, send an order request or reach a callback.
        assertNull(AppHost.launchNext(main[0]));
        assertFalse(server.requests().stream().anyMatch(p -> p.startsWith("/order/")));
        assertTrue(calls.list.isEmpty());
    }
}
