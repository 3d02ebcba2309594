package com.briviria.apcp.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.briviria.apcp.APCPromo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkReceiverTest {

    @Test
    public void storesTheLinkAndOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game's launch activity, as the installed game has it.
        ComponentName game = new ComponentName(app, "com.samplestudio.samplegame.GameActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the activity with a MAIN/LAUNCHER filter gives the package manager a launch
        // target, which the receiver is expected to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("apcp://promo/summer")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Confirms the package manager resolves the link to the receiver before the test creates
        // the receiver directly.
        assertEquals(DeepLinkReceiver.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Only create() runs, so all of the receiver's work must happen in onCreate.
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, link).create().get();

        JSONObject data = new JSONObject(APCPromo.getDeepLinkData());
        assertEquals("promo", data.getString("host"));
        // The stored path is "summer", without the leading slash of the URI path "/summer".
        assertEquals("summer", data.getString("path"));
        assertEquals(game, shadowOf(receiver).getNextStartedActivity().getComponent());
        assertTrue(receiver.isFinishing());
        APCPromo.removeDeepLinkData();
        assertEquals("", APCPromo.getDeepLinkData());
    }
}
