/*
 * Checks the interstitial failure paths against a local HTTP server. Caching "boss_fight" reports
 * a cache error, and showing a location that was never cached returns false. The close button
 * finishes the interstitial only after main looper time passes. Once it is closed with auto-cache
 * on, the same location is cached again without a further cache call.
 */
package com.briviria.apcp.Interstitial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.R;
import com.briviria.apcp.RecordingListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialErrorsTest {

    @Test
    public void unknownOrNotReadyLocationsAndTheCloseButton() throws Exception {
        // Stopped in finally, so the port is released even when an assertion fails and a later
        // test can bind it again.
        HttpServer server = PromoServer.start(8080);
        try {
            RecordingListener listener = new RecordingListener();
            Activity game = listener.initializeGame();
            APCPromo.cacheInterstitial("boss_fight");
            listener.await("onInterstitialCachedError boss_fight");
            // Nothing has cached "main_menu" at this point, so show returns false.
            assertFalse(APCPromo.showInterstitial("main_menu"));

            APCPromo.cacheInterstitial("main_menu");
            listener.await("onInterstitialCachedReady main_menu");
            assertTrue(APCPromo.showInterstitial("main_menu"));
            InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            // Set before the click, so that the close itself leads to the recaching awaited at the
            // end.
            APCPromo.setAutoCacheInterstitial(true);
            interstitial.findViewById(R.id.CloseButton).performClick();
            // The click alone does not finish the activity; idling the paused main looper for a
            // second lets the delayed close run.
            assertFalse(interstitial.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            listener.await("onInterstitialClosed main_menu");
            assertTrue(interstitial.isFinishing());
            // Closing starts no further activity from the game.
            assertNull(shadowOf(game).getNextStartedActivity());
            // Auto-cache caches it again.
            listener.await("onInterstitialCachedReady main_menu");
        } finally {
            server.stop(0);
        }
    }
}
