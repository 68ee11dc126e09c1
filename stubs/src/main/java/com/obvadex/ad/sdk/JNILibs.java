// Stand-in for the opt SDK's native library: plain values, nothing native.
package com.obvadex.ad.sdk;

public class JNILibs {

    /** The app id this stand-in runs with. */
    public static final String APP_ID = "opt-standin-app";

    public static String getAppid() {
        return APP_ID;
    }

    public static void reInit() {
        // Nothing to reset: the stand-in holds no native state.
    }
}
