// Stand-in for the ad SDK class com.sigmob.windad.WindAds.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    /** Always succeeds. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
