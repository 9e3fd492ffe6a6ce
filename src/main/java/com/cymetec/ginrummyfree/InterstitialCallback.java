/*
 * Events InterstitialAdManager forwards from its ad listener and from showAd.
 */
package com.cymetec.ginrummyfree;

public interface InterstitialCallback {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdOpened();

    void onAdClosed();
}
