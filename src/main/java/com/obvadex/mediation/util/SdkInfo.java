/*
 * Exposes SDK details: the TTAdSdk version and, once DnGlobal reports a successful init, the app
 * id and a re-init from the native JNILibs layer.
 */
package com.obvadex.mediation.util;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obvadex.ad.sdk.JNILibs;
import com.obvadex.b.DnGlobal;

public class SdkInfo {
    /**
     * 获取SDK版本号
     *
     * @return 返回字符串类型的SDK版本号
     */
    public static String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * 获取appId
     *
     * @return 返回字符串类型的appId
     */
    public static String getAppId() {
        // Without a successful init this returns an empty string instead of calling into native
        // code.
        if (DnGlobal.getInstance().initOptSuccess) {
            return JNILibs.getAppid();
        }
        return "";
    }

    /**
     * Re-initialize the native SDK if the initial setup succeeded
     */
    public static void reinitSdk() {
        try {
            // Any throwable from the native call, including link errors, is printed and swallowed.
            if (DnGlobal.getInstance().initOptSuccess) {
                JNILibs.reInit();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
