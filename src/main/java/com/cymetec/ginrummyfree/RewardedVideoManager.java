/*
 * Drives one rewarded video ad: the constructor initializes Mobile Ads with the app id, attaches a
 * listener and requests the first video for the given ad unit. Listener events update the public
 * rewardLoaded flag and forward to the RewardCallback. The flag turns true on a load event and
 * false again on open, start, leaving the app, reward, close or failure. A reward adds 500 to the
 * chip balance held by PreferenceManager, and both closing and a failed load request another video
 * at once.
 */
package com.cymetec.ginrummyfree;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import utils.DebugLog;
import utils.PreferenceManager;

public class RewardedVideoManager {

    String adAppId;
    Context context;
    /**
     * Starts false and is changed by the listener events below.
     */
    public boolean rewardLoaded = false;
    private RewardedVideoAd rewardedVideoAd;
    private String adUnitId;
    private RewardCallback callback;

    RewardedVideoManager(Context context, String appId, String adUnitId, RewardCallback rewardCallback) {
        this.context = context;
        this.adAppId = appId;
        this.adUnitId = adUnitId;
        this.callback = rewardCallback;

        setupAds();
    }

    private void setupAds() {

        MobileAds.initialize(context, adAppId);

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // credit a fixed reward of 500 to the stored balance
                PreferenceManager.setChips(PreferenceManager.getChips() + 500L);
                rewardLoaded = false;
                callback.onRewarded();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                DebugLog.log(">>>> Ads: >>> REWARD VIDEO >>> CLOSE");
                // Requesting the next video on close keeps one ready for the next showAd.
                loadAd();
                rewardLoaded = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                DebugLog.log(">>>> Ads: >>> REWARD VIDEO >>> FAILED TO LOADED ERROR : " + i);
                rewardLoaded = false;
                callback.onFailed(i);

                // Each failure requests again immediately, so every further failure calls onFailed
                // again.
                loadAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                DebugLog.log(">>>> Ads: >>> REWARD VIDEO >>> onRewardedVideoAdLeftApplication");
                rewardLoaded = false;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                DebugLog.log(">>>> Ads: >>> REWARD VIDEO >>> LOADED");
                rewardLoaded = true;
                callback.onLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                DebugLog.log(">>>> Ads: >>> REWARD VIDEO >>> OPEN");
                rewardLoaded = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                DebugLog.log(">>>> adMob >>> REWARD VIDEO >>> COMPLETED");
            }

            @Override
            public void onRewardedVideoStarted() {
                DebugLog.log(">>>> adMob >>> REWARD VIDEO >>> START");
                rewardLoaded = false;
                callback.onStarted();
            }
        });


        loadAd();
    }

    private void loadAd() {
        rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
        // Every load request also calls onStarted, the same callback used when a video begins
        // playing.
        callback.onStarted();
    }

    public void showAd() {
        // Checks the SDK's own loaded state, not rewardLoaded; does nothing when no video is
        // ready.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }
}
