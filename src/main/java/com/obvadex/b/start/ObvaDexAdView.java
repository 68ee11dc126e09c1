package com.obvadex.b.start;

import android.support.annotation.Keep;
import android.view.View;

/**
 * A loaded template ad, delivered through ObvaDexTemplateListener.onADLoaded.
 */
@Keep
public interface ObvaDexAdView {
    void render();

    View getView();
}
