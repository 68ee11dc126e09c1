// Stand-in for the BD SDK's splash: building it loads into the container; an empty ad place id fails, else it shows, then is dismissed.
package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import static com.obvadex.stubs.StandInViews.post;

public class SplashAd {

    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener, final String adPlaceId, final boolean canClick) {
        post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed(AdView.MSG_EMPTY_PLACE_ID);
                return;
            }
            TextView view = new TextView(context);
            view.setText("splash " + adPlaceId + " #0");
            if (canClick) {
                view.setOnClickListener(v -> post(listener::onAdClick));
            }
            container.addView(view);
            listener.onAdPresent();
            post(listener::onAdDismissed);
        });
    }
}
