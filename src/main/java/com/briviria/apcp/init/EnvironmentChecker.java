/*
 * Reads the app's own PackageInfo with its permissions and activities, then fails on the first
 * missing item, logging it and returning false. The checks run in order: the package itself,
 * INTERNET, then each SDK activity.
 */
package com.briviria.apcp.init;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.briviria.apcp.Interstitial.InterstitialActivity;
import com.briviria.apcp.MoreGames.MoreGamesActivity;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks that the app's manifest holds what the SDK needs: the INTERNET permission and the SDK's
 * activities.
 */
public final class EnvironmentChecker {

    public static boolean check() {
        Context context = EventTracker.getContext();
        PackageInfo info;
        try {
            // Both flags are needed; without GET_ACTIVITIES, info.activities stays null and every
            // required activity would count as missing.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Package not found: " + context.getPackageName());
            return false;
        }

        // requestedPermissions is null when the manifest requests none, which counts as INTERNET
        // missing.
        if (info.requestedPermissions == null || !Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
            Logger.error("Missing permission: " + Manifest.permission.INTERNET);
            return false;
        }

        List<String> activities = new ArrayList<String>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                // PackageInfo gives fully qualified activity names, which is why they are compared
                // with Class.getName.
                activities.add(activity.name);
            }
        }
        for (Class<?> required : new Class<?>[] {InterstitialActivity.class, MoreGamesActivity.class}) {
            if (!activities.contains(required.getName())) {
                Logger.error("Missing activity in the manifest: " + required.getName());
                return false;
            }
        }
        return true;
    }
}
