// Stand-in for the Heyzap ads SDK's interstitial: shows no ads.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {

    /**
     * Does nothing; the real call displays an interstitial ad.
     */
    public static void display(Activity activity) {
    }
}
