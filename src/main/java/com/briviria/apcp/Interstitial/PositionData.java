/*
 * Turns one orientation object of an interstitial entry into four Rects and four Points, each read
 * from a two-element JSON array. Sizes become Rects anchored at the origin, so their width and
 * height are the given numbers; positions become Points. toString puts all eight values on one
 * line.
 */
package com.briviria.apcp.Interstitial;

import android.graphics.Point;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sizes and offsets of one orientation's interstitial, in the art's own pixels. Each offset moves
 * its view from the centred position.
 */
public class PositionData {
    public final Rect frameSize, frameButtonSize, closeButtonImageSize, contentSize;
    public final Point framePosition, frameButtonPosition, closeButtonImagePosition, contentPosition;

    PositionData(JSONObject json) throws JSONException {
        frameSize = size(json, "frameSize");
        framePosition = position(json, "framePosition");
        frameButtonSize = size(json, "frameButtonSize");
        frameButtonPosition = position(json, "frameButtonPosition");
        // The JSON keys closeButtonSize and closeButtonPosition fill the closeButtonImage fields.
        closeButtonImageSize = size(json, "closeButtonSize");
        closeButtonImagePosition = position(json, "closeButtonPosition");
        contentSize = size(json, "contentSize");
        contentPosition = position(json, "contentPosition");
    }

    /**
     * [w, h] becomes Rect(0, 0, w, h); e.g. [320, 480] gives width 320 and height 480. A missing
     * key, a shorter array or a non-numeric element throws JSONException.
     */
    private static Rect size(JSONObject json, String key) throws JSONException {
        JSONArray pair = json.getJSONArray(key);
        return new Rect(0, 0, pair.getInt(0), pair.getInt(1));
    }

    /**
     * [x, y] becomes Point(x, y) unchanged, so negative offsets are kept.
     */
    private static Point position(JSONObject json, String key) throws JSONException {
        JSONArray pair = json.getJSONArray(key);
        return new Point(pair.getInt(0), pair.getInt(1));
    }

    @Override
    public String toString() {
        return "frame " + frameSize.toShortString() + " at " + framePosition
                + ", frameButton " + frameButtonSize.toShortString() + " at " + frameButtonPosition
                + ", closeButton " + closeButtonImageSize.toShortString() + " at " + closeButtonImagePosition
                + ", content " + contentSize.toShortString() + " at " + contentPosition;
    }
}
