/*
 * Sends a referrer broadcast to the app under Robolectric and checks that the stored file holds
 * the referrer text. It drains the main looper so the receiver runs, takes the service intent the
 * receiver started and runs the service by hand.
 */
package com.briviria.apcp.Analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CampaignTrackingReceiverTest {

    @Test
    public void installReferrerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend"));
        // Broadcasts are delivered through the main looper; without idling it, no service would
        // have been started yet.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        // Runs the service's work as its worker thread would.
        Robolectric.buildIntentService(CampaignTrackingService.class, started).create().get().onHandleIntent(started);
        // The file name is the one SdkBootstrap reads at boot.
        assertEquals("utm_source=friend", new String(Files.readAllBytes(new File(app.getFilesDir(), "apcpInstallData").toPath())));
    }
}
