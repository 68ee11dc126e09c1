// Stand-in for the ad SDK class com.sigmob.windad.Splash.WindSplashAD.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

import static com.obvadex.stubs.StandInViews.post;
import static com.obvadex.stubs.StandInViews.postDelayed;

/**
 * The constructor loads and shows. An empty placement id (or a null container) fails to present;
 * otherwise a view reading the placement id is added to the container and the present is posted,
 * and the splash closes SHOW_MILLIS later. A click on the view posts onSplashAdClicked.
 */
public class WindSplashAD {

    public static final long SHOW_MILLIS = 5000L;
    static final int EMPTY_ID_ERROR = 1001;
    static final int NO_CONTAINER_ERROR = 1002;

    public WindSplashAD(final Activity activity, final ViewGroup container, WindSplashAdRequest request, final WindSplashADListener listener) {
        final String placementId = request.placementId;
        if (placementId == null || placementId.isEmpty()) {
            post(() -> listener.onSplashAdFailToPresent(new WindAdError(EMPTY_ID_ERROR, "placement id is empty"), placementId));
            return;
        }
        if (container == null) {
            post(() -> listener.onSplashAdFailToPresent(new WindAdError(NO_CONTAINER_ERROR, "container is null"), placementId));
            return;
        }
        post(() -> {
            TextView view = new TextView(activity);
            view.setText("SigMob splash ad " + placementId + " #0");
            view.setOnClickListener(v -> post(listener::onSplashAdClicked));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresentScreen();
        });
        postDelayed(listener::onSplashClosed, SHOW_MILLIS);
    }
}
