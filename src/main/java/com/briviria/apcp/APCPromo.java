/*
 * Static entry point for a host game. initialize validates the game id and activity, stores the
 * listener, game id, activity and context in EventTracker, runs an environment check, then starts
 * SdkBootstrap. The caching and showing calls do nothing, or return false, while SdkInfo does not
 * report ready. They delegate to the InterstitialManager and AppController singletons, while the
 * setters forward configuration to EventTracker. Init results reach the listener directly on the
 * calling thread for argument errors, and are posted through UiThreadRunner after the environment
 * check.
 */
package com.briviria.apcp;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;

import com.briviria.apcp.Interstitial.InterstitialManager;
import com.briviria.apcp.MoreGames.AppController;
import com.briviria.apcp.device.DeviceInfo;
import com.briviria.apcp.logging.Logger;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.core.SdkInfo;
import com.briviria.apcp.misc.UiThreadRunner;
import com.briviria.apcp.init.EnvironmentChecker;
import com.briviria.apcp.init.SdkBootstrap;

public final class APCPromo {

    // -------------- ANIMATION TYPE --------------
    @Keep
    public static final int ViewAnimationFromBottom = 0;
    @Keep
    public static final int ViewAnimationFromTop = 1;
    @Keep
    public static final int ViewAnimationFromLeft = 2;
    @Keep
    public static final int ViewAnimationFromRight = 3;
    // -------------- END: ANIMATION TYPE --------------
    private static boolean initialized = false;
    /**
     * Set from initialize's testMode through setDebugMode; in this class it is only written and
     * logged.
     */
    private static boolean debugMode = false;

    public static void setListener(IAPCPromoListener listener) {
        EventTracker.setListener(listener);
    }

    /**
     * Besides recording the flag, this switches the Logger level. initialize calls it with its
     * testMode, so test mode always gets the verbose level.
     */
    public static void setDebugMode(boolean enable) {
        debugMode = enable;

        Log.d("APCPromo","debug Mode: " + debugMode);

        // more verbose logging in debug mode
        if (enable) {
            Logger.setLevel(8);
        } else {
            Logger.setLevel(4);
        }
    }

    /**
     * Delivers the init outcome on the UI thread through UiThreadRunner, using the listener stored
     * in EventTracker; with no listener set, nothing is posted. On success the device ID is logged
     * before onInitDone is called.
     */
    public static void notifyInitResult(final boolean success, final String message) {
        if (APCPromo.getListener() != null) {
            UiThreadRunner.run(new Runnable() {
                @Override
                public void run() {
                    if(success) {
                        Logger.debug("Device ID: " + DeviceInfo.getDeviceId());
                        APCPromo.getListener().onInitDone();
                    } else {
                        APCPromo.getListener().onInitFailed(message);
                    }
                }
            });
        }
    }

    public static boolean isSdkReady() {
        return SdkInfo.isReady();
    }

    public static IAPCPromoListener getListener() {
        return EventTracker.getListener();
    }

    @Keep
    public static void cacheAllInterstitials(){
        if(isSdkReady()) {
            InterstitialManager.getInstance().cacheAll();
        }
    }

    @Keep
    public static void cacheInterstitial(String location) {
        if(isSdkReady()) {
            InterstitialManager.getInstance().cache(location);
        }
    }

    @Keep
	public static void cacheMoreGames() {
		// Skips caching when the more-games content already reports ready, so a repeated call does
		// not start another cache.
		if(isSdkReady() && !AppController.getInstance().isReady()) {
			AppController.getInstance().cache();
    	}
	}

    @Keep
    public static String getDeepLinkData(){
        return EventTracker.getDeepLinkData();
    }

    @Keep
	public static void initialize(Activity activity, String gameId, IAPCPromoListener listener){
		initialize(activity, gameId, listener, false);
	}

    /**
     * Allows one initialization for the lifetime of this class. The flag is set before any
     * validation, so a second call, even after a failed first one, gets
     * INITIALIZED_ALREADY_CALLED.
     */
    @Keep
	public static void initialize(final Activity activity, String gameId, IAPCPromoListener listener, boolean testMode){

        // Logger is set up first so that the error paths below can already log.
        Logger.init();

        if(initialized) {
            if(listener != null) {
                listener.onInitFailed("INITIALIZED_ALREADY_CALLED");
            }
            return;
        } else {
            initialized = true;
        }

        // Validate gameId
        if (gameId == null || gameId.length() == 0) {
            // Validation failures report to the listener argument directly, on the caller's
            // thread, because nothing has been stored in EventTracker yet at this point.
            Logger.error("Error while initializing APCPromo: empty game ID, halting Unity Ads init");

            if(listener != null) {
                listener.onInitFailed("Invalid Game Id");
            }

            return;
        }

        // Validate activity
        if (activity == null) {
            Logger.error("Error while initializing APCPromo: null activity, halting Unity Ads init");

            if(listener != null) {
                listener.onInitFailed("Invalid Activity");
            }

            return;
        }

        if(testMode) {
            Logger.info("Initializing APCPromo " + SdkInfo.getName() + " (" + SdkInfo.getVersion() + ") with game id " + gameId + " in test mode");
        } else {
            Logger.info("Initializing APCPromo " + SdkInfo.getName() + " (" + SdkInfo.getVersion() + ") with game id " + gameId + " in production mode");
        }

        // Configuration is stored only after both argument checks pass. SdkInfo is marked not
        // ready, so the gated cache and show calls stay no-ops while that flag is false.
        APCPromo.setDebugMode(testMode);
        APCPromo.setListener(listener);
        EventTracker.setGameId(gameId);
        EventTracker.setActivity(activity);
        EventTracker.setContext(activity.getApplicationContext());
        SdkInfo.setReady(false);

        // Check environment
        boolean isEnvironmentOK = EnvironmentChecker.check();
        // Unlike the argument errors above, this failure goes through notifyInitResult, which
        // reads the listener just stored and posts to the UI thread.
        if (!isEnvironmentOK) {
            Logger.error("Error during APCPromo environment check, halting APCPromo init");

            APCPromo.notifyInitResult(false, "Environment Check Fail");
            return;
        }
        else {
            Logger.info("APCPromo environment check OK");
        }

        // Boot the SDK
        SdkBootstrap.start();
    }

    /**
     * Queries the manager directly, without the isSdkReady gate used by the cache and show calls.
     */
    @Keep
    public static boolean isInterstitialReady(String location){
        return InterstitialManager.getInstance().isReady(location);
    }

    @Keep
	public static boolean isMoreGameReady() {
		return AppController.getInstance().isReady();
	}

    @Keep
    public static void removeDeepLinkData(){
        // Clears the stored deep link by overwriting it with an empty string rather than null.
        EventTracker.setDeepLinkData("");
    }

    @Keep
    public static void setAutoCacheInterstitial(boolean enable){
        EventTracker.setAutoCacheInterstitial(enable);
    }

    @Keep
	public static void setAutoCacheMoreGame(boolean enable) {
		EventTracker.setAutoCacheMoreGame(enable);
	}

    @Keep
	public static void setAutoCacheMoreGameOnStartOnly(boolean enable) {
		EventTracker.setAutoCacheMoreGameOnStartOnly(enable);
	}

    @Keep
    public static void setCustomId(String id){
        EventTracker.setCustomId(id);
    }

    @Keep
	public static void setCustomLang(String lang) {
        EventTracker.setCustomLang(lang);
    }

    @Keep
    public static void setInterstitialAnimationType(int ani_type){
        InterstitialManager.getInstance().setAnimationType(ani_type);
    }

    @Keep
    public static void setInterstitialLocationList(String[] location_list){
        InterstitialManager.getInstance().setLocationList(location_list);
    }

    @Keep
	public static void setMoreGameAnimationType(int ani_type) {
		AppController.getInstance().setAnimationType(ani_type);
	}

    @Keep
    public static void setScreenOrientation(boolean portrait, boolean landscape){
        EventTracker.setScreenOrientation(portrait, landscape);
    }

    @Keep
    public static boolean showInterstitial(String location){
        // Returns false without touching the manager before the SDK is ready; otherwise it passes
        // on the manager's own result.
        if(!isSdkReady()) {
            return false;
        }

        return InterstitialManager.getInstance().show(location);
    }

    @Keep
	public static boolean showMoreGames() {
        // Returns true only when content was ready and shown. When it is not ready, caching is
        // started and false is returned, so the caller can try again later.
        if(isSdkReady()) {
    		if(AppController.getInstance().isReady()) {
    			AppController.getInstance().show();
    			return true;
    		} else {
    			AppController.getInstance().cache();
    		}
        }
		return false;
	}
}
