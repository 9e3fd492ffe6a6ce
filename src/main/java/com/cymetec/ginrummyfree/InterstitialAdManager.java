/*
 * Wraps one Google Mobile Ads interstitial for an activity: the constructor builds it, attaches a
 * listener and requests the first ad. Each listener event is logged and forwarded to the supplied
 * InterstitialCallback. Closing an ad starts a new load, so an ad is kept ready for the next
 * showAd call. Loads are skipped while no connected network is active, and a failed load is
 * reported but not retried here.
 */
package com.cymetec.ginrummyfree;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdManager {
    private Activity activity;
    private InterstitialCallback callback;
    private InterstitialAd interstitialAd;

    InterstitialAdManager(Activity activity, InterstitialCallback interstitialCallback) {
        this.activity = activity;
        this.callback = interstitialCallback;
        initAd();
    }

    /**
     * Returns true only when the connectivity service exists and its active network is connected;
     * a null at either step gives false.
     */
    private boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    private void initAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                Log.e(">>Interstitial Ads >>", ">>> Interstitial Ads >>> Closed ");
                callback.onAdClosed();
                // Reloading right after close keeps an ad ready for the next showAd.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(">>Interstitial Ads >>", ">>> Interstitial Ads >>> Failed to Load = " + errorCode);
                callback.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.e(">>Interstitial Ads >>", ">>> Interstitial Ads >>> Loaded ");

                callback.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                Log.e(">>Interstitial Ads >>", ">>> Interstitial Ads >>> Opened ");
                callback.onAdOpened();
            }

        });

        loadAd();
    }

    void loadAd() {
        // Exceptions from the load request are printed and swallowed, so the caller never sees
        // them.
        try {
            // With no connection no request is sent and no listener event fires, so nothing
            // reaches the callback until loadAd is called again.
            if (isNetworkAvailable(activity) && interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // onAdShown fires from showAd itself, apart from the listener's onAdOpened; nothing
            // happens when no ad has loaded.
            callback.onAdShown();
        }
    }
}
