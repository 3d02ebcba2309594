/*
 * Callbacks a host app implements to learn of init success or failure, and of interstitial and
 * more-games caching, errors and closing; interstitial callbacks carry the location.
 */
package com.briviria.apcp;

import android.support.annotation.Keep;

@Keep
public interface IAPCPromoListener {

    public void onInitDone();
    public void onInitFailed(String message);

    public void onInterstitialCachedReady(String location);
    public void onInterstitialCachedError(String location, String error);
    public void onInterstitialClosed(String location);

	public void onMoreGamesCachedReady();
	public void onMoreGamesCachedError(String error);
    public void onMoreGamesClosed();
}
