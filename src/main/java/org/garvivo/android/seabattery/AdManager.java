/*
 * Singleton around one rewarded ad. loadRewardAd fetches the ad, stores it and wires the caller's
 * listener for load and dismissal. showRewardedAd plays the stored ad and raises rewardReady when
 * the reward is earned. The flag stays raised until consumeReward, so the caller can show the
 * reward message after the ad has closed; resetReward only drops the ad object.
 */
package org.garvivo.android.seabattery;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The rewarded video: loads an ad, shows it, and keeps a reward until its message is shown.
 */
public class AdManager {
    /**
     * The caller's hooks: onAdLoaded runs after a successful load, and onAdClosed runs when the
     * full-screen ad is dismissed.
     */
    public interface Listener {
        void onAdLoaded();
        void onAdClosed();
    }

    // The ad SDK's public test unit for rewarded ads.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private static AdManager instance;

    /**
     * The loaded ad. It is null before the first load finishes and after resetReward, and
     * showRewardedAd needs it to be non-null.
     */
    private RewardedAd rewardedAd;
    /**
     * Raised by an earned reward and lowered only by consumeReward.
     */
    private boolean rewardReady = false;

    /**
     * Created on first call with no locking, so calls belong on a single thread.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadRewardAd(Activity activity, final Listener listener) {
        // Only onAdLoaded is overridden, so a failed load calls neither listener method.
        RewardedAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                // The dismissal callback is attached before the listener hears of the load, so a
                // show started from onAdLoaded already reports its closing.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onAdClosed();
                    }
                });
                listener.onAdLoaded();
            }
        });
    }

    public void showRewardedAd(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The flag is raised before forwarding, so the caller's listener already sees
                // isRewardReady return true.
                rewardReady = true;
                rewardListener.onUserEarnedReward(rewardItem);
            }
        });
    }

    /** Drops the ad that was shown, so the next offer loads a new one. */
    public void resetReward() {
        rewardedAd = null;
    }

    public boolean isRewardReady() {
        return rewardReady;
    }

    public void consumeReward() {
        rewardReady = false;
    }
}
