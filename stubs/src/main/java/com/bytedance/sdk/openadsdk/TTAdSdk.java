// Stand-in for the TT SDK's entry point: init always succeeds, getAdManager hands out the one manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Nothing to set up: the stand-in's loads answer from their AdSlot alone.
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
