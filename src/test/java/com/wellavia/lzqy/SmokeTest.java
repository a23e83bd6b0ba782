package com.wellavia.lzqy;

import static org.junit.Assert.assertNotNull;

import com.talrevik.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startsMainActivity() {
        AppHost.reset();
        MainActivity activity = AppHost.startGame();
        AppHost.answerPermission(activity, true);
        assertNotNull(activity);
    }
}
