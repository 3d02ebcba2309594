/*
 * Walks the normal interstitial path against a local HTTP server. The test caches "level_end",
 * shows it and builds the activity from the intent the SDK started. It checks that the frame fills
 * the screen height, then taps the content image. That one tap both opens the store link and
 * closes the interstitial, after which the location is no longer ready.
 */
package com.briviria.apcp.Interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.R;
import com.briviria.apcp.RecordingListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void cachesShowsAndOpensTheLink() throws Exception {
        HttpServer server = PromoServer.start(8080);
        try {
            RecordingListener listener = new RecordingListener();
            Activity game = listener.initializeGame();
            APCPromo.cacheInterstitial("level_end");
            listener.await("onInterstitialCachedReady level_end");
            assertTrue(APCPromo.showInterstitial("level_end"));

            Intent shown = shadowOf(game).getNextStartedActivity();
            // Robolectric only records started intents, so the test launches the activity itself
            // from the recorded one.
            InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
            int screenHeight = interstitial.getResources().getDisplayMetrics().heightPixels;
            // The third argument is the allowed delta, so a height one pixel off the screen height
            // still passes.
            assertEquals(screenHeight, interstitial.findViewById(R.id.FrameImg).getLayoutParams().height, 1);

            interstitial.findViewById(R.id.ContentImg).performClick();
            assertEquals("market://details?id=com.samplestudio.racing", shadowOf(game).getNextStartedActivity().getDataString());
            listener.await("onInterstitialClosed level_end");
            assertTrue(interstitial.isFinishing());
            // Showing consumes the cached interstitial, so another show would need a new cache.
            assertFalse(APCPromo.isInterstitialReady("level_end"));
        } finally {
            server.stop(0);
        }
    }
}
