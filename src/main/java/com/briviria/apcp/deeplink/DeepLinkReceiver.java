/*
 * Turns an incoming link URI into a small JSON event holding its host and path, hands that event
 * to EventTracker, then relaunches the app's launch activity and closes itself.
 */
package com.briviria.apcp.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;

import org.json.JSONObject;

import com.briviria.apcp.core.EventTracker;

@Keep
public class DeepLinkReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String host = uri.getHost();
        String path = uri.getPath();
        // Drops the leading slash, so /promo/1 becomes promo/1; a bare / is kept as it is.
        if (path.length() > 1) {
            path = path.substring(1);
        }
        String json = "{ \"host\":" + JSONObject.quote(host) + ", \"path\":" + JSONObject.quote(path) + "}";
        EventTracker.handleDeepLink(json);
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Closes the activities above an existing launch activity rather than stacking a second
        // copy of it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }
}
