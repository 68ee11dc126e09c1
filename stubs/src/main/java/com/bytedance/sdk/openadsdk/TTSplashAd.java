// Stand-in for the TT SDK's splash ad: a TextView naming the code id that shows, then times out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = new TextView(context);
        view.setText("splash " + codeId + " #0");
        view.setOnClickListener(v -> TTAdNative.postTo(() -> listener, l -> l.onAdClicked(v, TTAdNative.INTERACTION_TYPE)));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Called once the load callback has run: the splash shows, then its time runs out. */
    void play() {
        TTAdNative.postTo(() -> listener, l -> l.onAdShow(view, TTAdNative.INTERACTION_TYPE));
        TTAdNative.postTo(() -> listener, AdInteractionListener::onAdTimeOver);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
