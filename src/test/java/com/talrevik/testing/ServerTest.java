package com.talrevik.testing;

import com.talrevik.server.SdkServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app against the SDK server stand-in on the port that
 * res/xml/metadata.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected SdkServerStandIn server;
    /**
     * One slot, so lambdas can store the activity.
     */
    protected final com.wellavia.lzqy.MainActivity[] main = new com.wellavia.lzqy.MainActivity[1];

    @Before
    public void startServer() {
        // Reset first, so every test starts from fresh app state.
        AppHost.reset();
        server = SdkServerStandIn.start(18765);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
