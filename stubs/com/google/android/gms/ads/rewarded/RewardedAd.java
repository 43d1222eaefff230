/* Stand-in for the ad SDK (an ad service, not rebuilt): only what the app calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Loads at once with no network; showing grants one reward, then reports the ad closed. */
public class RewardedAd {
    private FullScreenContentCallback callback;

    /**
     * Ignores the context, unit id and request, and never reports a load failure as the real SDK
     * can.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
        });
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
