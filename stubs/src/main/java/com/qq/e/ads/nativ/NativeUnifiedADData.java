// Stand-in for the GDT SDK's self-render ad: texts and image URLs made from the position id and index.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import static com.obvadex.stubs.StandInViews.post;

public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "title " + posId + " #" + index;
    }

    public String getDesc() {
        return "desc " + posId + " #" + index;
    }

    public String getIconUrl() {
        return "https://ads.example/" + posId + "/" + index + "/icon.png";
    }

    public String getImgUrl() {
        return "https://ads.example/" + posId + "/" + index + "/img.png";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    /** Binding shows the ad; a click on any of clickViews posts onADClicked. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> post(() -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }));
            }
        }
        post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void resume() {
    }

    /** After this the ad calls nobody back. */
    public void destroy() {
        listener = null;
    }
}
