package com.obvadex.b.main.info;

import android.support.annotation.Keep;

/**
 * Passed by the app to ObvaDexAdNativeData.bindView.
 */
@Keep
public interface NativeAdListener {
    void onADExposed();

    void onADClicked();
}
