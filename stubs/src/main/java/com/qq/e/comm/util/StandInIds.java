// Stand-in helper, not a GDT SDK class: the id check that every GDT stand-in's load makes.
package com.qq.e.comm.util;

import android.text.TextUtils;

public final class StandInIds {
    private StandInIds() {
    }

    /** The error of a load with an empty app or position id, or null when both are set. */
    public static AdError missing(String appId, String posId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return new AdError(1001, TextUtils.isEmpty(appId) ? "empty app id" : "empty position id");
        }
        return null;
    }
}
