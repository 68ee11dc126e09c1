// Part of the ad SDK stand-ins: the views and main-looper posts that their ads share.
package com.obvadex.stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInViews {

    private StandInViews() {
    }

    /** The ad: a frame reading text; a click on it posts onClick. */
    public static FrameLayout adView(Context context, String text, final Runnable onClick) {
        FrameLayout frame = new FrameLayout(context);
        TextView view = new TextView(context);
        view.setText(text);
        frame.addView(view);
        frame.setOnClickListener(v -> post(onClick));
        return frame;
    }

    /** Adds a close (or skip) view to the ad; a click on it posts onClose. */
    public static void addClose(FrameLayout frame, String label, final Runnable onClose) {
        TextView close = new TextView(frame.getContext());
        close.setText(label);
        close.setOnClickListener(v -> post(onClose));
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** An end of the ad: the first of the ends that share ended detaches the view and runs its onEnd. */
    public static Runnable end(final View view, final boolean[] ended, final Runnable onEnd) {
        return () -> {
            if (!ended[0]) {
                ended[0] = true;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                onEnd.run();
            }
        };
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }
}
