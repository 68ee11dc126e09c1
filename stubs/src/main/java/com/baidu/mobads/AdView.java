// Stand-in for the BD SDK's banner view: building it loads; an empty ad place id fails, else it shows the id.
package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.stubs.StandInViews;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    static final String MSG_EMPTY_PLACE_ID = "1001 empty ad place id";

    private AdViewListener listener;

    /** Always accepted; the stand-in's loads answer from the ad place id alone. */
    public static void setAppSid(Context context, String appId) {
    }

    /** Delivers to the listener set by the time the load answers. */
    public AdView(Context context, final String adPlaceId) {
        super(context);
        setOnClickListener(v -> StandInViews.post(() -> {
            if (listener != null) {
                listener.onAdClick(new JSONObject());
            }
        }));
        StandInViews.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed(MSG_EMPTY_PLACE_ID);
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("banner " + adPlaceId + " #0");
            addView(text);
            listener.onAdReady(this);
            StandInViews.post(() -> {
                if (listener != null) {
                    listener.onAdShow(new JSONObject());
                }
            });
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** Empties the view; after this it calls nobody back. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
