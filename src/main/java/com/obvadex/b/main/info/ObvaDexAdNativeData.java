/*
 * Interface for one feed ad. It has text and image URL getters, the channel number and exposure
 * and click reporting, and bindView places the ad into the app's views and reports back through a
 * NativeAdListener.
 */
package com.obvadex.b.main.info;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One native (feed) ad, delivered through ObvaDexNativesListener.Success.
 */
@Keep
public interface ObvaDexAdNativeData {
    String getTitle();

    String getDese();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    String getLogoUrl();

    int getAdFrom();

    boolean isAPP();

    void onADExposed(View view);

    void onADClicked(View view);

    View bindView(Context context, ViewGroup adContainer, FrameLayout imageFrame, List<View> clickViews, NativeAdListener listener);

    void resume();

    void destroy();
}
