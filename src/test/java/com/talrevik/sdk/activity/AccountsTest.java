/*
 * Runs the SDK's login screens end to end against ServerTest's server: guest start, email sign-up
 * and login, Facebook login, account switching, email binding, password change and reset, and
 * input checks. Results come from the messages the SDK sends to Unity: logins collects every
 * GameCenter.OnLoginResult message, and loggedIn waits for the n-th and checks that it names the
 * account UserDataUtil holds as current. restart resets AppHost and starts the game again, and the
 * login count starts over with it, which is why most waits after a restart ask for the first
 * message. tap and type act on views by resource name, and tap idles the looper so work posted by
 * a click has run before the next step.
 */
package com.talrevik.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.testing.AppHost;
import com.talrevik.testing.ServerTest;
import com.talrevik.user.bean.User;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountsTest extends ServerTest {

    /** Types into the fields: id, text, id, text... */
    private static void type(Activity a, String... idText) {
        // Arguments come as id, text pairs, so an odd count would read past the end of the array.
        for (int i = 0; i < idText.length; i += 2) {
            AppHost.<TextView>view(a, idText[i]).setText(idText[i + 1]);
        }
    }

    private static void tap(Activity a, String id) {
        AppHost.view(a, id).performClick();
        // Idling lets main-looper work posted by the click run before the test goes on.
        AppHost.idle();
    }

    private static List<String> logins() {
        List<String> r = new ArrayList<>();
        for (String m : UnityPlayer.getStandInSentMessages()) {
            // Keeps only login results; switch and logout messages are ignored here.
            if (m.startsWith("GameCenter.OnLoginResult(")) {
                r.add(m);
            }
        }
        return r;
    }

    /** Waits for the game's n-th login message of this run; it must name the stored current account. */
    private static User loggedIn(int n) {
        // Waits until at least n login messages exist, then checks the n-th carries the current
        // account's id, show name and token.
        AppHost.waitUntil(() -> logins().size() >= n);
        User u = UserDataUtil.getInstance().getCurUser();
        assertEquals("GameCenter.OnLoginResult(3,talrevik," + u.getUserId() + "," + u.getShowName() + ",3,"
                + u.getToken() + ")", logins().get(n - 1));
        return u;
    }

    private static void toast(String name) {
        // Compares against the string resource of that name, so the check does not depend on its
        // wording.
        AppHost.waitUntil(() -> ResourceUtil.string(name).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new process: the game starts again and asks for the login screen. */
    private Activity restart() {
        // Resets AppHost, starts the game, waits for the OnMd5UrlInited message, then asks for
        // login naming the Unity object and method that get the result; the next started activity
        // is the login screen.
        AppHost.reset();
        main[0] = AppHost.startGame();
        AppHost.waitUntil(() -> AppHost.unitySentStartingWith("GameCenter.OnMd5UrlInited("));
        CHSdkManager.ChUserLogin("GameCenter", "OnLoginResult");
        AppHost.idle();
        return AppHost.launchNext(main[0]);
    }

    /** Restart, log out on the returning-user screen and open the email login. */
    private LoginActivity restartToEmailLogin() {
        Activity user = restart();
        // Logging out on the returning-user screen leads to the new-user screen, where email login
        // starts.
        tap(user, "logoutbutton");
        Activity fresh = AppHost.launchNext(user, LoginNewUserActivity.class);
        tap(fresh, "login");
        return AppHost.launchNext(fresh, LoginActivity.class);
    }

    private User signUp(String email, String password) {
        // Begins from a new-user screen and goes through login, then sign-up.
        Activity fresh = AppHost.startAndOpenLogin(main);
        tap(fresh, "login");
        Activity login = AppHost.launchNext(fresh, LoginActivity.class);
        tap(login, "signup");
        Activity signUp = AppHost.launchNext(login, SignUpActivity.class);
        type(signUp, "email", email, "uppassword", password, "confirmpassword", password);
        AppHost.<CheckBox>view(signUp, "checkBoxagree").setChecked(true);
        tap(signUp, "signupbutton");
        // Sign-up logs the new account in and sends the first login message of this run.
        User u = loggedIn(1);
        assertTrue(signUp.isFinishing());
        return u;
    }

    private static void login(LoginActivity login, String email, String password) {
        type(login, "email", email, "password", password);
        tap(login, "loginbutton");
    }

    @Test
    public void guestStaysCurrentAcrossARestartAndEnterGameLogsInAgain() {
        Activity fresh = AppHost.startAndOpenLogin(main);
        // Quick start logs in as a guest and closes the new-user screen.
        tap(fresh, "quickstart");
        User guest = loggedIn(1);
        assertTrue(fresh.isFinishing());

        Activity user = restart();
        // With a stored account, the restarted game opens the returning-user screen.
        assertTrue(user instanceof LoginUserActivity);
        assertEquals(guest.getUserId(), UserDataUtil.getInstance().getCurUid());
        tap(user, "entergamebutton");
        User again = loggedIn(1);
        // Entering the game sends the stored token as access_token to quicklogin, and the server
        // answers with a new token for the same user.
        assertEquals(guest.getToken(), server.lastParams("/user/quicklogin").get("access_token"));
        assertEquals(guest.getUserId(), again.getUserId());
        assertNotEquals(guest.getToken(), again.getToken());
        assertTrue(user.isFinishing());
    }

    @Test
    public void signUpThenEmailLoginFailsWithTheServersMessageUntilThePasswordIsRight() {
        User ann = signUp("ann@example.com", "secret1");
        assertEquals("ann@example.com", ann.getEmail());

        LoginActivity login = restartToEmailLogin();
        // A wrong password and an unknown email each show the server's message and keep the login
        // screen open.
        login(login, "ann@example.com", "wrong11");
        AppHost.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        login(login, "bob@example.com", "secret1");
        AppHost.waitUntil(() -> "No account is registered with this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The right password logs in the account created by sign-up.
        login(login, "ann@example.com", "secret1");
        assertEquals(ann.getUserId(), loggedIn(1).getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookLoginRegistersTheThirdPartyAccount() {
        // Sets the profile the Facebook login will return.
        LoginManager.setStandInProfile("fb-42", "fb-token", "Fay Book", "fay@example.com");
        Activity fresh = AppHost.startAndOpenLogin(main);
        assertEquals(View.VISIBLE, AppHost.view(fresh, "fb").getVisibility());
        tap(fresh, "fb");
        User fay = loggedIn(1);
        assertTrue(fresh.isFinishing());
        // The registration uses channel 100000, which SDKChannelEnum maps to FACEBOOK, and passes
        // the profile's id, token and email.
        Map<String, String> p = server.lastParams("/user/thirdpartyreg");
        assertEquals("100000", p.get("channel"));
        assertEquals("fb-42 fb-token fay@example.com",
                p.get("thirdpartyuserId") + " " + p.get("thirdpartytoken") + " " + p.get("thirdpartyEmail"));
        // The new account's show name is taken from the Facebook profile name.
        assertEquals("Fay Book", fay.getShowName());
    }

    @Test
    public void facebookLoginGoesOnWhenTheProfileRequestFails() {
        Activity fresh = AppHost.startAndOpenLogin(main);
        // A held token the profile request refuses: it answers with no profile.
        AccessToken.setCurrentAccessToken(new AccessToken(null, "fb-42", List.of("email")));
        // Login still goes on and registers with the held token's user id.
        tap(fresh, "fb");
        AppHost.waitUntil(() -> server.requests().contains("/user/thirdpartyreg"));
        assertEquals("fb-42", server.lastParams("/user/thirdpartyreg").get("thirdpartyuserId"));
    }

    @Test
    public void returningUserLogsOutToTheNewUserScreenAndSwitchesThroughTheAccountList() {
        // The first account is a guest made through AppHost.
        AppHost.loginAsGuest(main);
        User first = UserDataUtil.getInstance().getCurUser();
        Activity user = restart();
        tap(user, "logoutbutton");
        assertTrue(user.isFinishing());
        Activity fresh = AppHost.launchNext(user, LoginNewUserActivity.class);
        // A second guest account is created from the new-user screen.
        tap(fresh, "quickstart");
        User second = loggedIn(1);

        user = restart();
        // After a restart the screen shows the most recent account.
        assertEquals(second.getShowName(), AppHost.<TextView>view(user, "curaccountname").getText().toString());
        // Opens the account list popup, which holds both accounts.
        tap(user, "curAccountNameLayout");
        ListView list = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.id("account_list_view"));
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 0 selects the first account, which stays at index 0 of the stored list.
        list.performItemClick(null, 0, 0);
        assertEquals(first.getShowName(), AppHost.<TextView>view(user, "curaccountname").getText().toString());
        assertEquals(first.getUserId(), UserDataUtil.getInstance().getUserByIndex(0).getUserId());
        tap(user, "entergamebutton");
        assertEquals(first.getUserId(), loggedIn(1).getUserId());
        // Entering the game sends quicklogin with the chosen account's userId.
        assertEquals(first.getUserId(), server.lastParams("/user/quicklogin").get("userId"));
    }

    @Test
    public void guestBindsAnEmailThenChangesThePassword() {
        AppHost.loginAsGuest(main);
        Activity user = restart();
        // A guest binds an email from the returning-user screen.
        tap(user, "bindbutton");
        Activity bind = AppHost.launchNext(user, BindAccountActivity.class);
        type(bind, "email", "gus@example.com", "uppassword", "first1", "confirmpassword", "first1");
        AppHost.<CheckBox>view(bind, "checkBoxagree").setChecked(true);
        tap(bind, "bindbutton");
        User gus = loggedIn(1);
        assertTrue(bind.isFinishing());
        // After binding, the account holds the email and bind status 2.
        assertEquals("gus@example.com 2", gus.getEmail() + " " + gus.getBindStatus());

        user = restart();
        // A bound account gets the change-password button.
        assertEquals(View.VISIBLE, AppHost.view(user, "revisepassword").getVisibility());
        tap(user, "revisepassword");
        Activity revise = AppHost.launchNext(user, RevisePasswordActivity.class);
        type(revise, "originalpassword", "first1", "upnewpassword", "second2", "confirmnewpassword", "second2");
        tap(revise, "resetpasswordbutton");
        assertEquals(gus.getUserId(), loggedIn(1).getUserId());
        assertTrue(revise.isFinishing());
        // The change is sent to mofpwd with the new password.
        assertEquals("second2", server.lastParams("/user/mofpwd").get("newPassword"));
    }

    @Test
    public void forgottenPasswordSendsAndConfirmsACodeThenResetsAndTheNewPasswordLogsIn() {
        User ann = signUp("ann@example.com", "secret1");
        LoginActivity login = restartToEmailLogin();
        tap(login, "forgotpassword");
        Activity verify = AppHost.launchNext(login, GetVerifyCodeActivity.class);
        type(verify, "email", "ann@example.com");
        tap(verify, "sendbutton");
        // The server records the code sent to each email; the test reads it as the user would from
        // the mail.
        AppHost.waitUntil(() -> server.lastCode("ann@example.com") != null);
        type(verify, "code", server.lastCode("ann@example.com"));
        tap(verify, "confirmbutton");
        // The verify screen finishes before the reset screen opens, and the reset screen receives
        // a non-empty resetToken extra.
        AppHost.waitUntil(verify::isFinishing);
        Activity reset = AppHost.launchNext(verify, ResetPasswordActivity.class);
        assertFalse(reset.getIntent().getStringExtra("resetToken").isEmpty());
        type(reset, "upnewpassword", "fresh22", "confirmnewpassword", "fresh22");
        tap(reset, "resetpasswordbutton");
        assertEquals(ann.getUserId(), loggedIn(1).getUserId());
        assertTrue(reset.isFinishing());

        // After another restart the new password logs in the same account.
        login = restartToEmailLogin();
        login(login, "ann@example.com", "fresh22");
        assertEquals(ann.getUserId(), loggedIn(1).getUserId());
    }

    @Test
    public void switchAccountIsReportedAsSwitchAndLoginThenLogoutIsReported() {
        AppHost.loginAsGuest(main);
        // Logging out this way returns to the returning-user screen.
        CHSdkManager.ChUserLogout1();
        AppHost.idle();
        Activity user = AppHost.launchNext(main[0]);
        assertTrue(user instanceof LoginUserActivity);
        tap(user, "logoutbutton");
        tap(AppHost.launchNext(user, LoginNewUserActivity.class), "quickstart");
        // Choosing another account gives the second login message of the run and is also reported
        // as a switch with that account's id and name.
        User other = loggedIn(2);
        assertTrue(AppHost.unitySent("GameCenter.OnSwitchUserResult(" + other.getUserId() + "," + other.getShowName() + ")"));

        // Logging out reports the current account's id and name.
        CHSdkManager.ChUserLogout();
        AppHost.idle();
        assertTrue(AppHost.unitySent("GameCenter.OnLogoutResult(" + other.getUserId() + "," + other.getShowName() + ")"));
    }

    @Test
    public void wrongInputShowsTheToastAndSendsNothing() {
        Activity fresh = AppHost.startAndOpenLogin(main);
        tap(fresh, "login");
        LoginActivity login = AppHost.launchNext(fresh, LoginActivity.class);
        // Checks run in order: empty email, malformed email, empty password, mismatched
        // confirmation, then terms not agreed.
        login(login, "", "secret1");
        toast("OTKAccountIsEmpty");
        login(login, "ann@", "secret1");
        toast("OTKAccountIsIncorrect");
        login(login, "ann@example.com", "");
        toast("OTKPasswordIsEmpty");
        tap(login, "signup");
        Activity signUp = AppHost.launchNext(login, SignUpActivity.class);
        type(signUp, "email", "ann@example.com", "uppassword", "secret1", "confirmpassword", "secret2");
        tap(signUp, "signupbutton");
        toast("OTKPasswordIncorrectPleaseEnterAgain");
        type(signUp, "confirmpassword", "secret1");
        tap(signUp, "signupbutton");
        toast("Pleaseagreetotheterms");
        // None of those attempts reached the server, and the sign-up screen stays open.
        assertFalse(server.requests().contains("/user/login") || server.requests().contains("/user/reg"));
        assertFalse(signUp.isFinishing());
    }
}
