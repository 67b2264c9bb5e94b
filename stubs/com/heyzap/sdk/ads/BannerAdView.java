// Stand-in for the Heyzap ads SDK's banner: an empty view that shows no ads.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing, unlike the real banner, which requests and displays an ad.
     */
    public void load() {
    }

    public void destroy() {
    }
}
