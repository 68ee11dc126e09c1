// Stand-in for the GDT SDK's splash ad: a TextView naming the position id that loads, shows, then is dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInIds;

import static com.obvadex.stubs.StandInViews.post;

public class SplashAD {
    /** How long a loaded splash stays valid. */
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        post(() -> {
            AdError missing = StandInIds.missing(appId, posId);
            if (missing != null) {
                listener.onNoAD(missing);
                return;
            }
            TextView view = new TextView(activity);
            view.setText("splash " + posId + " #0");
            view.setOnClickListener(v -> post(listener::onADClicked));
            container.addView(view);
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MS);
            post(listener::onADPresent);
            post(listener::onADExposure);
            post(listener::onADDismissed);
        });
    }

    /** fetchAndShowIn already loads, so there is nothing to preload. */
    public void preLoad() {
    }
}
