// Stand-in for the GDT SDK's template ad view: shows the position id and the ad's index, reports to its NativeExpressAD's listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.stubs.StandInViews;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD ad;
    private final boolean video;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(NativeExpressAD ad, Context context, String posId, int index, boolean video) {
        super(context);
        this.ad = ad;
        this.video = video;
        TextView text = new TextView(context);
        text.setText("template " + posId + " #" + index);
        addView(text);
        setOnClickListener(v -> StandInViews.post(() -> ad.listener.onADClicked(this)));
    }

    /**
     * In this stub the pattern type depends only on whether the loader had a video option set, 2
     * if so and 1 if not, and not on the ad that was served.
     */
    public AdData getBoundData() {
        return () -> video ? 2 : 1;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    public void preloadVideo() {
        StandInViews.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoCached(this);
            }
        });
    }

    /** Posts render success and exposure; a video ad then plays through. */
    public void render() {
        StandInViews.post(() -> ad.listener.onRenderSuccess(this));
        StandInViews.post(() -> ad.listener.onADExposure(this));
        if (video) {
            StandInViews.post(() -> {
                if (mediaListener != null) {
                    mediaListener.onVideoStart(this);
                }
            });
            StandInViews.post(() -> {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete(this);
                }
            });
        }
    }
}
