// Stand-in for the ZK SDK's manager holder: init keeps its values, get() hands out ZKAdNative objects.
// In debug mode the SDK serves test ads, whose rewards it does not grant.
package com.obvadex.zkad.managers;

import android.content.Context;

public class ZKAdManagerHolder {
    private static final ZKAdManagerHolder INSTANCE = new ZKAdManagerHolder();
    static boolean debug;

    public static void init(Context context, boolean debug) {
        ZKAdManagerHolder.debug = debug;
    }

    public static ZKAdManagerHolder get() {
        return INSTANCE;
    }

    public ZKAdNative createZKAdNative() {
        return new ZKAdNative();
    }
}
