/*
 * Plays a session the way a host game would. GameActivity sets the interstitial locations and both
 * auto-cache flags, then initializes the SDK, so the first caching of "level_end" and More Games
 * happens without any cache call. The test shows the interstitial, taps its content, and waits for
 * the close and the recache. It then does the same for More Games with its grid and close button.
 * Unlike the tests, it starts no server of its own and asserts nothing; it prints results instead.
 */
package com.briviria.apcp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.Interstitial.InterstitialActivity;
import com.briviria.apcp.MoreGames.MoreGamesActivity;
import com.briviria.apcp.R;
import com.briviria.apcp.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A game that embeds the SDK, with Robolectric standing in for the device. Run it from the
 * project's root while the stand-in promo server runs: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    // Prints each callback as it comes.
    static final RecordingListener listener = new RecordingListener();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // These settings come before initialize; play() awaits the cached locations without
            // ever calling cache, so the caching has to follow from them.
            APCPromo.setInterstitialLocationList(new String[] {"level_end", "main_menu"});
            APCPromo.setAutoCacheInterstitial(true);
            APCPromo.setAutoCacheMoreGame(true);
            APCPromo.initialize(this, "sample-game", listener);
        }
    }

    @Test
    public void play() throws Exception {
        // setup() runs onCreate, which configures and initializes the SDK.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        listener.await("onInitDone");
        // Only "level_end" is awaited; a ready record for "main_menu", if one arrives, stays
        // unclaimed in the listener's list.
        listener.await("onInterstitialCachedReady level_end");
        listener.await("onMoreGamesCachedReady");

        // Android would launch each activity that the SDK starts; here the example does.
        System.out.println("showInterstitial: " + APCPromo.showInterstitial("level_end"));
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        interstitial.findViewById(R.id.ContentImg).performClick();
        System.out.println("SDK opened: " + shadowOf(game).getNextStartedActivity().getDataString());
        listener.await("onInterstitialClosed level_end");
        // Auto-cache refills "level_end" after the show consumed it.
        listener.await("onInterstitialCachedReady level_end");

        System.out.println("showMoreGames: " + APCPromo.showMoreGames());
        ActivityController<MoreGamesActivity> moreGames = Robolectric.buildActivity(MoreGamesActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        GridView grid = moreGames.get().findViewById(R.id.gridView);
        // Position 2 is the third game in the grid.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        System.out.println("SDK opened: " + shadowOf(game).getNextStartedActivity().getDataString());
        moreGames.get().findViewById(R.id.CloseButton).performClick();
        // The close runs only after main looper time passes, so one second of it is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric does not run lifecycle callbacks on finish, so the controller drives them to
        // destroy before the close callback is awaited.
        moreGames.pause().stop().destroy();
        listener.await("onMoreGamesClosed");
        // The auto-cache flag set in onCreate makes the screen cache again after closing.
        listener.await("onMoreGamesCachedReady");
    }
}
