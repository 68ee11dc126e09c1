/*
 * Keeps at most one float ball and one log panel as overlay windows on the WindowManager of the
 * application context. Two flags track which view is attached, so repeated show or hide calls do
 * nothing. Both views are built on first use and then reused. Each click handler adds the other
 * window before it removes its own. As with any view work, call these methods on the main thread.
 */
package com.obvadex.floatwindow.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.floatwindow.view.FloatMenu;

/**
 * Shows one of two overlay windows at a time: the float ball ("LOG") or the FloatMenu log panel.
 * A click on the ball opens the panel; the panel's close icon, or a touch on it, goes back to
 * the ball.
 */
public class ViewManager {
    public final Context mContext;
    public final WindowManager mWindowManager;
    public TextView mFloatBall;
    public FloatMenu mFloatMenu;
    public boolean isBallShown;
    public boolean isMenuShown;

    public ViewManager(Context context) {
        Context app = context.getApplicationContext();
        // The views get the application context rather than an activity; the given context is used
        // only when getApplicationContext returns null.
        mContext = app != null ? app : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void showFloatBall() {
        // WindowManager throws if a view that is already attached is added again, so the flag
        // guards addView.
        if (isBallShown) {
            return;
        }
        if (mFloatBall == null) {
            mFloatBall = createFloatBall();
        }
        // 48 dp converted to px, e.g. 144 px at density 3.
        int size = dp(48);
        WindowManager.LayoutParams params = overlayParams(size, size);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mWindowManager.addView(mFloatBall, params);
        // Set only after addView returns, so a throw, for instance without overlay permission,
        // leaves it false and a later call tries again.
        isBallShown = true;
    }

    public void hideFloatBall() {
        if (isBallShown) {
            // Cleared before removeView, so even a throwing removeView leaves the ball marked
            // hidden.
            isBallShown = false;
            mWindowManager.removeView(mFloatBall);
        }
    }

    /**
     * Adds the log panel and loads the log text into it.
     */
    public void showFloatMenu() {
        if (mFloatMenu == null) {
            mFloatMenu = new FloatMenu(mContext);
            mFloatMenu.setMCloseViewClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ball first, then panel removal, the same order the ball's own click handler
                    // uses.
                    showFloatBall();
                    hideFloatMenu();
                }
            });
        }
        if (!isMenuShown) {
            // Full width, height wrapping the panel's content, pinned to the top.
            WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            mWindowManager.addView(mFloatMenu, params);
            isMenuShown = true;
        }
        // Runs even when the panel was already attached, so each call reloads its data.
        mFloatMenu.initData();
    }

    public void hideFloatMenu() {
        if (isMenuShown) {
            isMenuShown = false;
            mWindowManager.removeView(mFloatMenu);
        }
    }

    private TextView createFloatBall() {
        TextView ball = new TextView(mContext);
        ball.setText("LOG");
        ball.setTextColor(Color.WHITE);
        ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#CC303F9F"));
        ball.setBackground(background);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatMenu();
                hideFloatBall();
            }
        });
        return ball;
    }

    /**
     * Overlay window that does not take key focus, so the app keeps its input.
     */
    private static WindowManager.LayoutParams overlayParams(int width, int height) {
        // TYPE_PHONE cannot be used for overlays from Android O on, where TYPE_APPLICATION_OVERLAY
        // replaces it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    private int dp(int value) {
        // applyDimension returns a float; the cast truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
