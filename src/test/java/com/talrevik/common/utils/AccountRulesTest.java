/*
 * Checks how UserDataUtil keeps its account list in the SDK preferences, and the string and
 * channel conversions accounts rely on. load acts like a new process: it clears the private
 * singleton through reflection and calls initData, so anything read after load comes only from
 * what was persisted. clearPreferences empties those preferences before every test so accounts and
 * old keys from one test never reach another.
 */
package com.talrevik.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.constant.SDKChannelEnum.AccountChannel;
import com.talrevik.user.bean.AccountThirdBean;
import com.talrevik.user.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /** A fresh process: no UserDataUtil yet, then the SDK's init loads it from preferences. */
    private static UserDataUtil load() throws Exception {
        // The field is private, hence reflection; without clearing it getInstance would hand back
        // the in-memory object and nothing about persistence would be tested.
        Field f = UserDataUtil.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        UserDataUtil d = UserDataUtil.getInstance();
        d.initData(RuntimeEnvironment.getApplication());
        return d;
    }

    private static User user(String id, String name) {
        User u = new User();
        u.setUserId(id);
        u.setShowName(name);
        return u;
    }

    /**
     * Joins each id and show name with no separator and puts a space between accounts, so "1a2 2b
     * 3c" means user 1 named a2, then users 2 and 3 in list order.
     */
    private static String ids(UserDataUtil d) {
        StringBuilder s = new StringBuilder();
        for (User u : d.getUserList()) {
            s.append(u.getUserId()).append(u.getShowName()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Uid, channel, third-party id and token are fixed; only name and email differ between tests.
     */
    private static AccountThirdBean third(String name, String email) {
        AccountThirdBean b = new AccountThirdBean();
        b.setUid("1");
        b.setChannel("100000");
        b.setThirdparty_uid("u");
        b.setThirdparty_token("t");
        b.setThirdparty_name(name);
        b.setThirdparty_email(email);
        return b;
    }

    @Before
    public void clearPreferences() {
        PreferencesUtil.getRCPreferenceEdit(RuntimeEnvironment.getApplication()).clear().commit();
    }

    @Test
    public void newAccountsAreAppendedAndAnUpdatedOneKeepsItsPlaceAcrossARestart() throws Exception {
        UserDataUtil d = load();
        // Users 1, 2 and 3 are appended in turn, and setting user 1 again with name a2 replaces
        // the first entry in place instead of moving it to the end, leaving the current index at
        // 0.
        d.setCurUser(user("1", "a"));
        d.setCurUser(user("2", "b"));
        d.setCurUser(user("3", "c"));
        d.setCurUser(user("1", "a2"));
        assertEquals("1a2 2b 3c", ids(d));
        assertEquals(0, d.getCurUserIndex());

        // After a simulated restart both the list order and the current uid are read back from
        // preferences.
        d = load();
        assertEquals("1a2 2b 3c", ids(d));
        assertEquals("1", d.getCurUid());
    }

    @Test
    public void oldKeysAreMigratedToTheCurrentAccountOnceAndRemoved() throws Exception {
        // Writes the flat keys of the older layout that load must fold into the current account.
        PreferencesUtil.getRCPreferenceEdit(RuntimeEnvironment.getApplication())
                .putString("LastUid", "77").putString("email", "old@example.com").putString("Token", "tok")
                .putString("LastLoginName", "old").putInt("FormalBind", 1).putInt("status", 2)
                .putInt("thirdNum", 1).putString("third_0", third("Ann, B\u00e9", null).formatToString()).commit();
        User u = load().getCurUser();
        assertEquals("77 old@example.com tok old 1 2", u.getUserId() + " " + u.getEmail() + " " + u.getToken()
                + " " + u.getLoginName() + " " + u.getFormalBind() + " " + u.getStatus());
        assertEquals("Ann, B\u00e9", u.getThird()[0].getThirdparty_name());
        // A null email is read back as an empty string.
        assertEquals("", u.getThird()[0].getThirdparty_email());

        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("talrevik_sdk", 0);
        // Checked on the talrevik_sdk preferences file: the old keys are removed once migrated.
        assertFalse(p.contains("LastUid") || p.contains("Token") || p.contains("thirdNum") || p.contains("third_0"));
        // A second load, with the old keys gone, still finds uid 77, so the migrated account was
        // itself saved.
        assertEquals("77", load().getCurUid());
    }

    @Test
    public void thirdAccountStringFormEncodesOnlyTheNameAndReadsBack() {
        // Fields are joined by commas as uid, channel, third-party id, token, name, email; only
        // the name appears encoded, and a null email leaves an empty last field.
        assertEquals("1,100000,u,t,QWw=,", third("Al", null).formatToString());
        AccountThirdBean back = new AccountThirdBean();
        // An empty name and an email survive the round trip; the empty name shows as two spaces in
        // the joined check.
        back.initFromString(third("", "a@b.c").formatToString());
        assertEquals("1 100000 u t  a@b.c", back.getUid() + " " + back.getChannel() + " " + back.getThirdparty_uid()
                + " " + back.getThirdparty_token() + " " + back.getThirdparty_name() + " " + back.getThirdparty_email());
    }

    @Test
    public void channelIdsLookUpBothWays() {
        assertEquals("100000", SDKChannelEnum.getChannelId(AccountChannel.FACEBOOK));
        // Every channel maps to an id and that id maps back to the same channel.
        for (AccountChannel c : AccountChannel.values()) {
            assertEquals(c, SDKChannelEnum.getChannelEnum(SDKChannelEnum.getChannelId(c)));
        }
        // An id with no channel and a null id both give null.
        assertNull(SDKChannelEnum.getChannelEnum("200001"));
        assertNull(SDKChannelEnum.getChannelEnum(null));
    }
}
