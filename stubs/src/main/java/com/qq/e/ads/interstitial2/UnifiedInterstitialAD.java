// Stand-in for the GDT SDK's interstitial: an empty app or position id fails; show opens and exposes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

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
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(1001, TextUtils.isEmpty(appId) ? "empty app id" : "empty position id"));
                return;
            }
            listener.onADReceive();
        });
    }

    public void show() {
        post(listener::onADOpened);
        post(listener::onADExposure);
    }

    public void showAsPopupWindow() {
        show();
    }
}
