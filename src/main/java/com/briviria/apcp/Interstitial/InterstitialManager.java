/*
 * Keeps one InterstitialData per location from the init answer and moves each through cache,
 * isReady and show. cache downloads on a new thread and reports to the listener through
 * UiThreadRunner; show consumes the ready flag and opens InterstitialActivity with the location as
 * an extra. The map is concurrent because the boot thread, download threads and the game all touch
 * it; locationList only feeds cacheAll and need not match the answer's keys.
 */
package com.briviria.apcp.Interstitial;

import android.app.Activity;
import android.content.Intent;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.IAPCPromoListener;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.misc.UiThreadRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialManager {
    private static InterstitialManager instance;
    private final Map<String, InterstitialData> interstitials = new ConcurrentHashMap<String, InterstitialData>();
    /**
     * Empty until setLocationList is called, so cacheAll does nothing before then.
     */
    private String[] locationList = new String[0];
    private int animationType = APCPromo.ViewAnimationFromBottom;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    /**
     * Takes the init answer's "interstitials" object, one entry a location.
     */
    public void setContent(JSONObject content) throws JSONException {
        // Each entry replaces an earlier one for the same location and nothing is removed, so a
        // location missing from a later answer keeps its old data.
        Iterator<String> locations = content.keys();
        while (locations.hasNext()) {
            String location = locations.next();
            interstitials.put(location, new InterstitialData(location, content.getJSONObject(location)));
        }
    }

    /**
     * Downloads the location's art off the UI thread, then reports on the UI thread.
     */
    public void cache(final String location) {
        final InterstitialData data = interstitials.get(location);
        // An unknown location, e.g. one in locationList but not in the answer, reports an error to
        // the listener instead of throwing.
        if (data == null) {
            notifyCached(location, "Unknown location: " + location);
            return;
        }
        // Each call starts its own thread, so two caches of one location can overlap; download
        // writes a per-thread part file for that case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    data.download();
                    // Set before notifying, so a listener that calls show inside
                    // onInterstitialCachedReady finds the location ready.
                    data.ready = true;
                    notifyCached(location, null);
                } catch (IOException e) {
                    notifyCached(location, e.toString());
                }
            }
        }).start();
    }

    private void notifyCached(final String location, final String error) {
        final IAPCPromoListener listener = EventTracker.getListener();
        // With no listener the result is dropped; ready still reflects it.
        if (listener != null) {
            UiThreadRunner.run(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        listener.onInterstitialCachedReady(location);
                    } else {
                        listener.onInterstitialCachedError(location, error);
                    }
                }
            });
        }
    }

    public void cacheAll() {
        for (String location : locationList) {
            cache(location);
        }
    }

    public boolean isReady(String location) {
        InterstitialData data = interstitials.get(location);
        return data != null && data.ready;
    }

    /**
     * Starts InterstitialActivity from the game's activity. A shown interstitial is used up.
     */
    public boolean show(String location) {
        // Returns false without changing any state when the location is not cached, e.g. before
        // init has answered.
        if (!isReady(location)) {
            return false;
        }
        // Cleared before the activity starts, so a second show of the same location returns false
        // until it is cached again.
        interstitials.get(location).ready = false;
        Activity activity = EventTracker.getActivity();
        // The location travels under the extra "locationKey", the same key getData looks up.
        activity.startActivity(new Intent(activity, InterstitialActivity.class).putExtra("locationKey", location));
        return true;
    }

    public InterstitialData getData(String locationKey) {
        return interstitials.get(locationKey);
    }

    public void setLocationList(String[] list) {
        locationList = list;
    }

    public void setAnimationType(int type) {
        animationType = type;
    }

    public int getAnimationType() {
        return animationType;
    }
}
