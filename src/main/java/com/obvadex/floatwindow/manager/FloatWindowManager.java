package com.obvadex.floatwindow.manager;

import android.content.Context;

/**
 * Entry of the debug window (used when DnGlobal.openWindow == 1): a float ball over the app
 * that opens the log panel.
 */
public class FloatWindowManager {
    /**
     * The log file the window is for (LogCachePath/MethodCallStep.txt); FloatMenu reads the
     * same file through LogFileUtils.
     */
    public String path;
    public ViewManager mViewManager;

    public static class InstanceHolder {
        public static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Adds the float ball as an overlay window. Throws when the app may not draw overlays.
     */
    public void show(Context context) {
        if (mViewManager == null) {
            mViewManager = new ViewManager(context);
        }
        mViewManager.showFloatBall();
    }

    public ViewManager getmViewManager() {
        return mViewManager;
    }
}
