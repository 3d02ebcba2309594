/*
 * Parses the more-games object into a theme and an ordered list of games, downloads all of their
 * images through SdkBootstrap and resolves each server path to its cache file. AppController sets
 * ready after a download and clears it on show; release, called when the screen ends, clears it,
 * tells the listener and may cache again. A missing key throws JSONException, and an unparsable
 * backgroundColor throws from Color.parseColor.
 */
package com.briviria.apcp.MoreGames;

import android.graphics.Color;

import com.briviria.apcp.IAPCPromoListener;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.init.SdkBootstrap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The init answer's "moreGames" object: the games of the grid and the screen's theme.
 */
public class MoreGamesData {
    public final List<Game> games = new ArrayList<Game>();
    public final Theme theme;
    /**
     * Volatile because a download thread sets it and the game's thread reads it.
     */
    volatile boolean ready = false;

    public static class Game {
        final String image, link;

        Game(JSONObject json) throws JSONException {
            image = json.getString("image");
            link = json.getString("link");
        }

        public String getImagePath() {
            return SdkBootstrap.cacheFile(image).getPath();
        }
    }

    public static class Theme {
        public final int backgroundColor;
        final String portraitLogo, landscapeLogo, closeButton;

        Theme(JSONObject json) throws JSONException {
            // Accepts the forms Color.parseColor takes, such as "#RRGGBB" or "#AARRGGBB".
            backgroundColor = Color.parseColor(json.getString("backgroundColor"));
            portraitLogo = json.getString("portraitLogo");
            landscapeLogo = json.getString("landscapeLogo");
            closeButton = json.getString("closeButton");
        }

        public String getPortraitLogoPath() {
            return SdkBootstrap.cacheFile(portraitLogo).getPath();
        }

        public String getLandscapeLogoPath() {
            return SdkBootstrap.cacheFile(landscapeLogo).getPath();
        }

        public String getCloseButtonPath() {
            return SdkBootstrap.cacheFile(closeButton).getPath();
        }
    }

    MoreGamesData(JSONObject json) throws JSONException {
        // The theme's keys sit in the same object as the games array, not in a nested object.
        theme = new Theme(json);
        JSONArray list = json.getJSONArray("games");
        // Games keep the array's order; an empty array gives an empty grid.
        for (int i = 0; i < list.length(); i++) {
            games.add(new Game(list.getJSONObject(i)));
        }
    }

    /**
     * Theme images come first, then the games in order; the first failure stops the rest and
     * leaves ready false.
     */
    void download() throws IOException {
        SdkBootstrap.download(theme.portraitLogo);
        SdkBootstrap.download(theme.landscapeLogo);
        SdkBootstrap.download(theme.closeButton);
        for (Game game : games) {
            SdkBootstrap.download(game.image);
        }
    }

    /**
     * Runs on the UI thread, when MoreGamesActivity is destroyed.
     */
    public void release() {
        ready = false;
        IAPCPromoListener listener = EventTracker.getListener();
        if (listener != null) {
            listener.onMoreGamesClosed();
        }
        // Caches again only while auto-caching is on and not limited to start; with that limit,
        // boot's cache is the only automatic one.
        if (EventTracker.isAutoCacheMoreGame() && !EventTracker.isAutoCacheMoreGameOnStartOnly()) {
            AppController.getInstance().cache();
        }
    }
}
