/*
 * Stores an install referrer. The IntentService handles each incoming intent on its worker thread
 * and writes the intent's referrer extra to the app-private file apcpInstallData.
 */
package com.briviria.apcp.Analytics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

@Keep
public class CampaignTrackingService extends IntentService {

    public CampaignTrackingService() {
        super("CampaignTrackingService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        processIntent(this, intent);
    }

    public void processIntent(Context context, Intent intent) {

        String referrer = intent.getStringExtra("referrer");

        try {
            // MODE_PRIVATE overwrites any earlier contents, so only the most recent referrer is
            // kept.
            OutputStream output = context.openFileOutput("apcpInstallData", Context.MODE_PRIVATE);
            Log.i("APCPromo","CampaignTrackingService::apcpInstallData: " + referrer);
            output.write(referrer.getBytes());
            output.close();
        } catch (IOException e) {
            Log.e("APCPromo","CampaignTrackingService::Error storing install campaign.");
        }
    }
}
