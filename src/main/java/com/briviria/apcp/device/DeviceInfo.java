/*
 * Reads the device's ANDROID_ID and display size through the context held in EventTracker, so
 * every call needs setContext to have run.
 */
package com.briviria.apcp.device;

import android.provider.Settings;

import com.briviria.apcp.core.EventTracker;

public final class DeviceInfo {

    public static String getDeviceId() {
        // Boot sends this value as the deviceId parameter.
        return Settings.Secure.getString(EventTracker.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The display size follows the current orientation.
     */
    public static int getScreenWidth() {
        return EventTracker.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return EventTracker.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
