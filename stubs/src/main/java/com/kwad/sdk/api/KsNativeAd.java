// Stand-in for the ad SDK interface com.kwad.sdk.api.KsNativeAd.
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {

    String getAdDescription();

    String getAppIconUrl();

    List<KsImage> getImageList();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd nativeAd);

        void onAdShow(KsNativeAd nativeAd);
    }
}
