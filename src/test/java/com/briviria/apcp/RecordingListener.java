/*
 * Records every SDK callback as a line of text that tests can wait for. Each callback appends to a
 * shared list. await idles Robolectric's main looper so posted callbacks run, then scans that list
 * and claims the first match. initializeGame chains building an activity, initializing the SDK
 * with this listener and claiming onInitDone.
 */
package com.briviria.apcp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prints and records each callback as a line, such as "onInterstitialCachedReady level_end".
 */
public class RecordingListener implements IAPCPromoListener {
    /**
     * A copy-on-write list lets callbacks from other threads append while await iterates. The loop
     * walks a snapshot, so removing the matched entry cannot throw
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    private void record(String event) {
        System.out.println("listener: " + event);
        events.add(event);
    }

    /**
     * Runs the main looper until a callback starting with prefix has come, and takes it off the
     * record. Fails after ten seconds.
     */
    public String await(String prefix) throws InterruptedException {
        // Polls every 20 ms until ten seconds of wall-clock time pass; each pass first idles the
        // main looper so that callbacks posted to it have run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                // Prefix matching lets a test wait for "onInterstitialCachedError boss_fight"
                // whatever error text follows.
                if (event.startsWith(prefix)) {
                    // Only the first match is removed, so two "onMoreGamesCachedReady" records
                    // need two awaits, and an older unclaimed record can satisfy a later await.
                    events.remove(event);
                    return event;
                }
            }
        }
        // The message lists the events still unclaimed, showing what came instead.
        throw new AssertionError("No " + prefix + " in " + events);
    }

    /**
     * Starts a game activity, initializes the SDK from it with this listener and waits for
     * onInitDone.
     */
    public Activity initializeGame() throws InterruptedException {
        // setup() runs create, start and resume, so the activity is resumed before the SDK
        // receives it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        APCPromo.initialize(game, "sample-game", this);
        await("onInitDone");
        return game;
    }

    public void onInitDone() { record("onInitDone"); }
    public void onInitFailed(String message) { record("onInitFailed " + message); }
    public void onInterstitialCachedReady(String location) { record("onInterstitialCachedReady " + location); }
    public void onInterstitialCachedError(String location, String error) { record("onInterstitialCachedError " + location + " " + error); }
    public void onInterstitialClosed(String location) { record("onInterstitialClosed " + location); }
    public void onMoreGamesCachedReady() { record("onMoreGamesCachedReady"); }
    public void onMoreGamesCachedError(String error) { record("onMoreGamesCachedError " + error); }
    public void onMoreGamesClosed() { record("onMoreGamesClosed"); }
}
