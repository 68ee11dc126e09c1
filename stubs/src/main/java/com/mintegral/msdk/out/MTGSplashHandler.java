// Stand-in for the ad SDK class com.mintegral.msdk.out.MTGSplashHandler.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * loadAndShow fails for an empty unit id. Otherwise it posts the load success, adds a view reading
 * the unit id to the container and posts the show; the splash ends SHOW_MILLIS later with a last
 * tick and a dismiss. A click on the view posts onAdClicked. onDestroy drops what is still pending.
 */
public class MTGSplashHandler {

    public static final long SHOW_MILLIS = 5000L;
    static final int EMPTY_ID_ERROR = 1001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;

    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** Loads answer at once, so there is no timeout. */
    public void setLoadTimeOut(long timeOut) {
    }

    /** The logo is not drawn. */
    public void setLogoView(View logoView, int width, int height) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        this.showListener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        if (unitId == null || unitId.isEmpty()) {
            handler.post(() -> {
                if (loadListener != null) {
                    loadListener.onLoadFailed("unit id is empty", EMPTY_ID_ERROR);
                }
            });
            return;
        }
        handler.post(() -> {
            if (loadListener != null) {
                loadListener.onLoadSuccessed(1);
            }
        });
        if (container == null) {
            handler.post(() -> {
                if (showListener != null) {
                    showListener.onShowFailed("container is null");
                }
            });
            return;
        }
        handler.post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("MTG splash ad " + unitId + " #0");
            view.setOnClickListener(v -> handler.post(() -> {
                if (showListener != null) {
                    showListener.onAdClicked();
                }
            }));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (showListener != null) {
                showListener.onShowSuccessed();
            }
        });
        handler.postDelayed(() -> {
            if (showListener != null) {
                showListener.onAdTick(0L);
            }
        }, SHOW_MILLIS);
        handler.postDelayed(() -> {
            if (showListener != null) {
                showListener.onDismiss(0);
            }
        }, SHOW_MILLIS);
    }

    public void onResume() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
