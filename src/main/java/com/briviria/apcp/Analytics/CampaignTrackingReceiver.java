/*
 * Relays the install broadcast into a started service from within onReceive; the receiver keeps no
 * state and stores nothing itself, so it behaves the same on every broadcast it gets.
 */
package com.briviria.apcp.Analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

/**
 * Receives the store's INSTALL_REFERRER broadcast and hands its extras to CampaignTrackingService,
 * which stores the referrer.
 */
@Keep
public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, CampaignTrackingService.class);
        // Copies every extra, "referrer" included, so the service reads them exactly as the
        // broadcast sent them.
        service.putExtras(intent);
        context.startService(service);
    }
}
