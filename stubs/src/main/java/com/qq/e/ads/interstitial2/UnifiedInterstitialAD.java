// Stand-in for the GDT SDK's interstitial: an empty app or position id fails; show opens and exposes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

import static com.obvadex.stubs.StandInViews.post;

public class UnifiedInterstitialAD {
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onNoAD(missing);
                return;
            }
            listener.onADReceive();
        });
    }

    public void show() {
        post(listener::onADOpened);
        post(listener::onADExposure);
    }

    /**
     * In this stub this is the same as show; the GDT SDK shows the interstitial in a popup window
     * instead.
     */
    public void showAsPopupWindow() {
        show();
    }
}
