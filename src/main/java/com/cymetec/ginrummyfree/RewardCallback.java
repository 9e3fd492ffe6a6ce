/*
 * Events RewardedVideoManager reports about loading, starting and crediting rewarded videos.
 */
package com.cymetec.ginrummyfree;

public interface RewardCallback {
    void onLoaded();
    void onFailed(int errorCode);
    void onStarted();
    void onRewarded();
}
