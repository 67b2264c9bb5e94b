// Stand-in for the Heyzap ads SDK's entry point: starts nothing and shows no ads.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

    /**
     * Does nothing; the real call initializes the SDK with the publisher ID.
     */
    public static void start(String publisherId, Activity activity) {
    }
}
