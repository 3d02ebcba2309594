/*
 * Static fields shared by the whole SDK: the listener, game and custom identifiers, the game's
 * activity and context, the auto-cache switches and the supported orientations. Plain setters
 * write them and getters read them without locking or validation, so values set on the game's
 * thread before init are what the boot and download threads see when they start. Callers fetch the
 * listener anew each time and check it for null before use.
 */
package com.briviria.apcp.core;

import android.app.Activity;
import android.content.Context;

import com.briviria.apcp.IAPCPromoListener;

/**
 * The SDK's static state, set through APCPromo.
 */
public final class EventTracker {
    private static IAPCPromoListener listener;
    private static String gameId;
    /**
     * The activity that SDK screens and links are started from; show and the click handlers use it
     * without a null check.
     */
    private static Activity activity;
    /**
     * Used for files, resources and the package manager, so boot, DeviceInfo and
     * EnvironmentChecker all need it set first.
     */
    private static Context context;
    /**
     * These start empty, not null; boot falls back to the device language when customLang is
     * empty.
     */
    private static String deepLinkData = "";
    private static String customId = "";
    private static String customLang = "";
    /**
     * All three are off by default; autoCacheMoreGameOnStartOnly only matters while
     * autoCacheMoreGame is on.
     */
    private static boolean autoCacheInterstitial = false;
    private static boolean autoCacheMoreGame = false;
    private static boolean autoCacheMoreGameOnStartOnly = false;
    private static boolean portraitSupported = true;
    private static boolean landscapeSupported = true;

    public static IAPCPromoListener getListener() {
        return listener;
    }

    public static void setListener(IAPCPromoListener value) {
        listener = value;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String value) {
        gameId = value;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity value) {
        activity = value;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static String getDeepLinkData() {
        return deepLinkData;
    }

    public static void setDeepLinkData(String value) {
        deepLinkData = value;
    }

    /**
     * Stores the JSON that DeepLinkReceiver builds from the link, for the game to read.
     */
    public static void handleDeepLink(String json) {
        setDeepLinkData(json);
    }

    public static String getCustomId() {
        return customId;
    }

    public static void setCustomId(String value) {
        customId = value;
    }

    public static String getCustomLang() {
        return customLang;
    }

    public static void setCustomLang(String value) {
        customLang = value;
    }

    public static boolean isAutoCacheInterstitial() {
        return autoCacheInterstitial;
    }

    public static void setAutoCacheInterstitial(boolean enable) {
        autoCacheInterstitial = enable;
    }

    public static boolean isAutoCacheMoreGame() {
        return autoCacheMoreGame;
    }

    public static void setAutoCacheMoreGame(boolean enable) {
        autoCacheMoreGame = enable;
    }

    public static boolean isAutoCacheMoreGameOnStartOnly() {
        return autoCacheMoreGameOnStartOnly;
    }

    public static void setAutoCacheMoreGameOnStartOnly(boolean enable) {
        autoCacheMoreGameOnStartOnly = enable;
    }

    public static boolean isPortraitSupported() {
        return portraitSupported;
    }

    public static boolean isLandscapeSupported() {
        return landscapeSupported;
    }

    /**
     * Both default to true and are stored as given, so both false is kept as well.
     */
    public static void setScreenOrientation(boolean portrait, boolean landscape) {
        portraitSupported = portrait;
        landscapeSupported = landscape;
    }
}
