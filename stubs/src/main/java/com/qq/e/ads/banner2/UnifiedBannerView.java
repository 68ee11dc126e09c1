// Stand-in for the GDT SDK's banner view: once loaded it shows the position id and is exposed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> postMain(() -> {
            if (this.listener != null) {
                this.listener.onADClicked();
            }
        }));
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        postMain(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(1001, TextUtils.isEmpty(appId) ? "empty app id" : "empty position id"));
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("banner " + posId + " #0");
            addView(text);
            listener.onADReceive();
            postMain(() -> {
                if (listener != null) {
                    listener.onADExposure();
                }
            });
        });
    }

    /** Empties the view; after this it calls nobody back. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
