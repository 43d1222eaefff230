/* Stand-in for the ad SDK (an ad service, not rebuilt): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, while the real SDK starts its setup.
     */
    public static void initialize(Context context) {
    }
}
