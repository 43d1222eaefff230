/*
 * Keeps an activity and, when setup is called, starts the Google Mobile Ads SDK with it.
 */
package util;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class SdkHelper {
    private final Activity activity;

    public SdkHelper(Activity activity) {
        this.activity = activity;
    }

    /** Initialises the ad SDK. */
    public void setup() {
        MobileAds.initialize(activity);
    }
}
