/*
 * Holds the more-games content of the init answer and runs its cycle: setContent replaces it,
 * cache downloads its images on a new thread and reports on the UI thread, isReady answers the
 * game, and show consumes the ready flag and opens MoreGamesActivity. The field is volatile and
 * copied once into a local in cache and isReady, so a setContent running meanwhile does not change
 * which object they use. onGameClicked opens a game's link by its grid position.
 */
package com.briviria.apcp.MoreGames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.IAPCPromoListener;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.misc.UiThreadRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AppController {
    private static AppController instance;
    private volatile MoreGamesData moreGamesData;
    private int animationType = APCPromo.ViewAnimationFromBottom;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Takes the init answer's "moreGames" object, null where the answer had none.
     */
    public void setContent(JSONObject content) throws JSONException {
        // A null object clears the data, so isReady returns false and cache reports an error.
        moreGamesData = content == null ? null : new MoreGamesData(content);
    }

    /**
     * Downloads the logos, the close button and the games' images off the UI thread, then reports
     * on the UI thread.
     */
    public void cache() {
        // The thread marks ready on the object it downloaded, even if setContent has replaced it
        // since.
        final MoreGamesData data = moreGamesData;
        if (data == null) {
            notifyCached("No more games content");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    data.download();
                    // Ready is set before the callback, so the listener can call show at once.
                    data.ready = true;
                    notifyCached(null);
                } catch (IOException e) {
                    notifyCached(e.toString());
                }
            }
        }).start();
    }

    private void notifyCached(final String error) {
        final IAPCPromoListener listener = EventTracker.getListener();
        if (listener != null) {
            UiThreadRunner.run(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        listener.onMoreGamesCachedReady();
                    } else {
                        listener.onMoreGamesCachedError(error);
                    }
                }
            });
        }
    }

    public boolean isReady() {
        MoreGamesData data = moreGamesData;
        return data != null && data.ready;
    }

    /**
     * Starts MoreGamesActivity from the game's activity. Shown content is used up.
     */
    public void show() {
        // Cleared first; MoreGamesData.release clears it again when the screen closes.
        moreGamesData.ready = false;
        Activity activity = EventTracker.getActivity();
        activity.startActivity(new Intent(activity, MoreGamesActivity.class));
    }

    public void setAnimationType(int type) {
        animationType = type;
    }

    public int getAnimationDirection() {
        return animationType;
    }

    public MoreGamesData getMoreGamesData() {
        return moreGamesData;
    }

    public void onGameClicked(int position) {
        // position is an index into games, which keeps the answer's array order.
        EventTracker.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreGamesData.games.get(position).link)));
    }
}
