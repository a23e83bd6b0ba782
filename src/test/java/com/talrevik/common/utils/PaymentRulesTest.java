/*
 * Exercises order confirmation, order creation and the payment page against ServerTest's server on
 * port 18765. PaymentsTest.Calls records each payment callback as a "method:argument" string in
 * calls, and every test compares that list. Two tests log in as a guest, stop the usual server and
 * bind a local HttpServer to the same port that answers from a queue in order, then stop it to
 * force a transport failure and finally restart the usual server.
 */
package com.talrevik.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.talnolix.entity.PayOrderEntity;
import com.talrevik.sdk.activity.PaymentsTest;
import com.talrevik.sdk.activity.ThirdPartyPaymentActivity;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.center.TalreVikSDK;
import com.talrevik.server.SdkServerStandIn;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.talrevik.user.bean.RCPaymentParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

public class PaymentRulesTest extends ServerTest {

    /**
     * One callback per test instance, so calls only holds this test's callbacks.
     */
    final PaymentsTest.Calls callback = new PaymentsTest.Calls();
    final List<String> calls = callback.list;

    /** After a guest login, a server in the stand-in's place that gives these answers in turn. */
    private HttpServer loginThenServerAnswering(String... answers) throws Exception {
        // The usual server is configured and the guest logged in first; the queued server only
        // answers requests made after it starts.
        server.setPayChannels(200001);
        AppHost.loginAsGuest(main);
        server.stop();
        // Each request takes the next answer in order; poll returns null on an empty queue, so the
        // answers must cover every request made.
        ArrayDeque<String> queue = new ArrayDeque<>(Arrays.asList(answers));
        // Same address and port the stopped server used, so the SDK's configured URL now reaches
        // this one; stop must release the port first.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        fake.createContext("/", ex -> {
            // Every answer is sent with status 200 and a length equal to its UTF-8 byte count.
            byte[] body = queue.poll().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        return fake;
    }

    private void waitForTheTask() {
        // The tasks show a progress dialog and hide it when done, so waiting on it keeps one
        // request at a time and the queue answers them in order.
        AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmCodesZeroAndTwentyFiveSucceedFiftyCancelsUnreadableFailsTransportIsNetworkError() throws Exception {
        // Answers for the first five confirmations, consumed in this order.
        HttpServer fake = loginThenServerAnswering("{\"code\":0}", "{\"code\":25}", "{\"code\":50}", "{\"code\":4}", "oops");
        RCPaymentParams paid = new RCPaymentParams("100001", "s1", "cp-1", "gold3", "");
        paid.setOrderId("TV1");
        // Six confirmations in all, yet the expected list has five entries, so not every answer
        // produces a callback.
        for (int i = 0; i < 5; i++) {
            new SDKAPITasks.ConfirmOrderTask(main[0], paid, callback).execute();
            waitForTheTask();
        }
        // With nothing on the port the sixth request fails in transport and reports a network
        // error.
        fake.stop(0);
        new SDKAPITasks.ConfirmOrderTask(main[0], paid, callback).execute();
        waitForTheTask();
        assertEquals(List.of("paySucess:TV1", "paySucess:TV1", "payCancel:TV1", "payFail:TV1", "payNetWorkError:TV1"), calls);
        // Starts the usual server on 18765 again so later tests find one there.
        server = SdkServerStandIn.start(18765);
    }

    @Test
    public void orderServerErrorFailsWithItsMessageTransportIsNetworkErrorNoGoodsIdOnlyToasts() throws Exception {
        // An error code with a message makes pay fail with that message, both as a toast and as
        // the payFail argument.
        HttpServer fake = loginThenServerAnswering("{\"errorCode\":2,\"errorMessage\":\"Please log in again\"}");
        TalreVikSDK.getInstance().pay(main[0], new RCPaymentParams("100001", "s1", "cp-1", "gold3", ""), callback);
        waitForTheTask();
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        fake.stop(0);
        // A transport failure during pay reports payNetWorkError with an empty argument.
        TalreVikSDK.getInstance().pay(main[0], new RCPaymentParams("100001", "s1", "cp-1", "gold3", ""), callback);
        waitForTheTask();
        assertEquals(List.of("payFail:Please log in again", "payNetWorkError:"), calls);

        // Clears the recorded dialog so the null check below concerns only the next call.
        ShadowDialog.reset();
        // An empty goods id stops pay before any dialog or request: only a toast appears and calls
        // stays at two entries.
        TalreVikSDK.getInstance().pay(main[0], new RCPaymentParams("100001", "s1", "cp-1", "", ""), callback);
        assertEquals("Product ID is missing", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, calls.size());
        server = SdkServerStandIn.start(18765);
    }

    @Test
    public void paymentPageFailAndCloseReachTheGameAndCloseTheScreen() {
        AppHost.loginAsGuest(main);
        // Two passes: one where the payment page reaches the fail URL, and one, given by null,
        // where the user taps close.
        for (String end : new String[]{server.baseUrl() + "/order/pay/fail?orderId=TV1", null}) {
            TalreVikSDK.getInstance().pay(main[0], new RCPaymentParams("100001", "s1", "cp-1", "gold3", ""), callback);
            AppHost.launchNext(main[0]).findViewById(200003).performClick();
            ThirdPartyPaymentActivity web = AppHost.launchNext(main[0], ThirdPartyPaymentActivity.class);
            WebView view = AppHost.view(web, "webview_center");
            if (end != null) {
                // Calls the page client's onPageFinished directly with the fail URL, as if the
                // page had loaded it.
                shadowOf(view).getWebViewClient().onPageFinished(view, end);
            } else {
                AppHost.view(web, "close").performClick();
            }
            // Both endings finish the payment screen.
            assertTrue(web.isFinishing());
        }
        // The fail ending reports payFail with an empty argument and the close ending reports
        // payClose.
        assertEquals(List.of("payFail:", "payClose:"), calls);
    }

    @Test
    public void orderMoneyIsBase64AndTheSignIsTheMd5OfTheFieldsAndKey() {
        PayOrderEntity order = new PayOrderEntity();
        order.OutPayNo = "GP-9";
        order.UserID = "100001";
        order.ServerNo = "s1";
        order.Money = "MTAw";
        order.PMoney = "MTIw";
        order.PayTime = "20240101";
        // Money and PMoney are stored encoded, and the getters turn them into 100 and 120.
        assertEquals(100, order.getMoney());
        assertEquals(120, order.getPMoney());
        // The sign over these fields and the key "key" is pinned to one digest, so any change in
        // field choice, order or hashing breaks this check.
        assertEquals("b3dfdf1f43e6ae7533830cd2032443a3", order.GetNowSign("key"));
        // An unreadable or null amount reads as 0 rather than throwing.
        order.Money = "not base64!";
        order.PMoney = null;
        assertEquals(0, order.getMoney());
        assertEquals(0, order.getPMoney());
    }
}
