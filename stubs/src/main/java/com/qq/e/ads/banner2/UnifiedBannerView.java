// Stand-in for the GDT SDK's banner view: once loaded it shows the position id and is exposed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.stubs.StandInViews;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> StandInViews.post(() -> {
            if (this.listener != null) {
                this.listener.onADClicked();
            }
        }));
    }

    /**
     * The interval is ignored in this stub, and the banner never refreshes; the GDT SDK uses it to
     * reload the banner on a timer.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandInViews.post(() -> {
            if (listener == null) {
                return;
            }
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onNoAD(missing);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("banner " + posId + " #0");
            addView(text);
            listener.onADReceive();
            StandInViews.post(() -> {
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
