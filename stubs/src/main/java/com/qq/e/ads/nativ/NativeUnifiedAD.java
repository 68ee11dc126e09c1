// Stand-in for the GDT SDK's self-render loader: an empty app or position id fails, else the ads asked for.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

import java.util.ArrayList;
import java.util.List;

import static com.obvadex.stubs.StandInViews.post;

public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Builds exactly count ads locally; the real SDK fetches its ads from its server.
     */
    public void loadData(final int count) {
        post(() -> {
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onNoAD(missing);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId, i));
            }
            listener.onADLoaded(ads);
        });
    }
}
