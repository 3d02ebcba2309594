/*
 * Runs a full init against a local promo server with auto-caching on for two interstitial
 * locations and for more games, then waits for each cache callback. A second initialize is then
 * expected to be refused.
 */
package com.briviria.apcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initializesOnceAgainstThePromoServer() throws Exception {
        HttpServer server = PromoServer.start(8080);
        try {
            RecordingListener listener = new RecordingListener();
            // Set before init so that boot's cacheAll sees both locations.
            APCPromo.setInterstitialLocationList(new String[] {"level_end", "main_menu"});
            APCPromo.setAutoCacheInterstitial(true);
            APCPromo.setAutoCacheMoreGame(true);
            Activity game = listener.initializeGame();
            assertTrue(APCPromo.isSdkReady());
            // Each location reports on its own, since cacheAll starts one thread per location.
            listener.await("onInterstitialCachedReady level_end");
            listener.await("onInterstitialCachedReady main_menu");
            listener.await("onMoreGamesCachedReady");

            APCPromo.initialize(game, "sample-game", listener);
            assertEquals("onInitFailed INITIALIZED_ALREADY_CALLED", listener.await("onInitFailed"));
        } finally {
            // Stopping in finally frees port 8080 even when an assertion fails.
            server.stop(0);
        }
    }
}
