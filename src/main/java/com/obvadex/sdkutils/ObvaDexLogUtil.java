package com.obvadex.sdkutils;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. Calls without a tag use TAG.
 */
public class ObvaDexLogUtil {
    public static final String TAG = "ObvaDex";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * SDK-internal verbose log; written only when isLog is true (every caller passes true).
     */
    public static void d(boolean isLog, String msg) {
        if (isLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
