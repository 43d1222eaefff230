/* Stand-in for the ad SDK (an ad service, not rebuilt): only what the app calls. */
package com.google.android.gms.ads.rewarded;

/**
 * Declares no methods, unlike the real getAmount and getType.
 */
public interface RewardItem {
}
