/*
 * Covers the More Games screen against a local HTTP server. A first show before anything is cached
 * returns false and triggers caching, and the second show starts the activity. Its grid lists
 * three games, and tapping one opens that game's store link. Closing with auto-cache on finishes
 * the activity, reports the close and caches the screen again.
 */
package com.briviria.apcp.MoreGames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.R;
import com.briviria.apcp.RecordingListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    @Test
    public void cachesShowsOpensAGameAndCloses() throws Exception {
        HttpServer server = PromoServer.start(8080);
        try {
            RecordingListener listener = new RecordingListener();
            Activity game = listener.initializeGame();
            // Not ready yet: starts caching instead.
            assertFalse(APCPromo.showMoreGames());
            // This ready callback comes from the caching that the failed show started, since
            // nothing else asked to cache.
            listener.await("onMoreGamesCachedReady");
            assertTrue(APCPromo.showMoreGames());

            ActivityController<MoreGamesActivity> controller = Robolectric.buildActivity(MoreGamesActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            GridView grid = controller.get().findViewById(R.id.gridView);
            assertEquals(3, grid.getChildCount());
            // Position 1 is the second item, so the expected link belongs to the second game in
            // the grid.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            assertEquals("market://details?id=com.samplestudio.puzzle", shadowOf(game).getNextStartedActivity().getDataString());

            // Turned on before the close, so the close leads to the recaching awaited last.
            APCPromo.setAutoCacheMoreGame(true);
            controller.get().findViewById(R.id.CloseButton).performClick();
            // Advancing the paused main looper by one second lets the delayed close run; only
            // after that is the activity finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(controller.get().isFinishing());
            // Robolectric does not run lifecycle callbacks on finish, so the controller drives
            // them to destroy before the close callback is awaited.
            controller.pause().stop().destroy();
            listener.await("onMoreGamesClosed");
            // Once closed, the screen stays not ready until the auto-cache completes.
            assertFalse(APCPromo.isMoreGameReady());
            // Auto-cache caches it again.
            listener.await("onMoreGamesCachedReady");
        } finally {
            server.stop(0);
        }
    }
}
