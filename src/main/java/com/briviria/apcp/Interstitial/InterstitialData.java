/*
 * Parses one location's entry of the init answer into server paths for five images and two
 * PositionData layouts, downloads those images through SdkBootstrap, and maps each path to its
 * cache file. InterstitialManager builds it, sets ready once a download succeeds and clears it on
 * show; recordClose clears it again and may start a new cache. A missing key throws JSONException
 * out of the constructor, and from there out of InterstitialManager.setContent.
 */
package com.briviria.apcp.Interstitial;

import android.content.Intent;
import android.net.Uri;

import com.briviria.apcp.IAPCPromoListener;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.init.SdkBootstrap;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One location of the init answer's "interstitials": its link, its art and where the art goes.
 */
public class InterstitialData {
    public final PositionData portraitPosition;
    public final PositionData landscapePosition;
    final String location;
    /**
     * Written by download threads and read by the game's and UI threads, hence volatile; it is
     * true from a finished download until the next show or close.
     */
    volatile boolean ready = false;
    private final String link, closeButton, portraitFrame, portraitContent, landscapeFrame, landscapeContent;

    InterstitialData(String location, JSONObject json) throws JSONException {
        this.location = location;
        link = json.getString("link");
        closeButton = json.getString("closeButton");
        JSONObject portrait = json.getJSONObject("portrait");
        JSONObject landscape = json.getJSONObject("landscape");
        portraitFrame = portrait.getString("frame");
        portraitContent = portrait.getString("content");
        landscapeFrame = landscape.getString("frame");
        landscapeContent = landscape.getString("content");
        portraitPosition = new PositionData(portrait);
        landscapePosition = new PositionData(landscape);
    }

    /**
     * Fetches the close button first, then the portrait and landscape art; the first IOException
     * ends the loop before ready can be set, and files already fetched stay in the cache.
     */
    void download() throws IOException {
        for (String path : new String[] {closeButton, portraitFrame, portraitContent, landscapeFrame, landscapeContent}) {
            SdkBootstrap.download(path);
        }
    }

    /**
     * Each getter returns the cache file's path whether or not download has run; the file is there
     * once a cache of this location has succeeded.
     */
    public String getCloseButtonPath() {
        return SdkBootstrap.cacheFile(closeButton).getPath();
    }

    public String getPortraitFramePath() {
        return SdkBootstrap.cacheFile(portraitFrame).getPath();
    }

    public String getLandscapeFramePath() {
        return SdkBootstrap.cacheFile(landscapeFrame).getPath();
    }

    public String getPortraitContentPath() {
        return SdkBootstrap.cacheFile(portraitContent).getPath();
    }

    public String getLandscapeContentPath() {
        return SdkBootstrap.cacheFile(landscapeContent).getPath();
    }

    /**
     * Opens the link with ACTION_VIEW from the game's activity and leaves ready untouched.
     */
    public void recordClick() {
        EventTracker.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Runs on the UI thread, when the interstitial has closed.
     */
    public void recordClose() {
        ready = false;
        IAPCPromoListener listener = EventTracker.getListener();
        if (listener != null) {
            listener.onInterstitialClosed(location);
        }
        // Caching again after close lets the next show succeed without the game calling cache
        // itself.
        if (EventTracker.isAutoCacheInterstitial()) {
            InterstitialManager.getInstance().cache(location);
        }
    }
}
