// Stand-in for the GDT SDK's template loader: an empty app or position id fails, else the ads asked for.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

import java.util.ArrayList;
import java.util.List;

import static com.obvadex.stubs.StandInViews.post;

public class NativeExpressAD {
    private final Context context;
    private final String appId;
    private final String posId;
    final NativeExpressADListener listener;
    /** Video ads are served only once a video option is set. */
    private boolean video;

    /**
     * The size is ignored in this stub; the GDT SDK lays out its template ads at that size.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        video = option != null;
    }

    /**
     * The policy is ignored in this stub; the GDT SDK applies it to how template videos play.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(final int count) {
        post(() -> {
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onNoAD(missing);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(this, context, posId, i, video));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onADExposure(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
