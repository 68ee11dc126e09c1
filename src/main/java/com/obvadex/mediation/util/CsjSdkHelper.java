/*
 * Initializes the TTAdSdk ad library with a config built here and guards later access to its
 * TTAdManager. init builds the config, calls TTAdSdk.init, then sets the initialized flag and
 * ObvaDexGlobal.isHaveInitCSJ. getAdManager refuses to hand out the manager until that flag is
 * set, so init or initSdk must run first.
 */
package com.obvadex.mediation.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;

/**
 * 穿山甲应用辅助类
 *
 */
public class CsjSdkHelper {

    /**
     * Only init sets this to true, and nothing in this class sets it back to false.
     */
    public static boolean initialized = false;

    public static TTAdManager getAdManager() {
        // Throws a RuntimeException instead of returning the manager while initialized is false.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * csj sdk初始化
     *
     * @param context 上下文
     * @param appId   appId
     */
    public static void init(Context context, String appId, boolean downloadTip) {
        TTAdSdk.init(context, CsjSdkHelper.buildConfig(context, appId, downloadTip));
        // Set after TTAdSdk.init returns, so if that call throws, the flag stays false and
        // getAdManager keeps throwing.
        CsjSdkHelper.initialized = true;

        //标识初始化成功
        ObvaDexLogUtil.d(true,"App调用了穿山甲初始化方法了！");
        ObvaDexGlobal.getInstance().isHaveInitCSJ = true;
        ObvaDexLogUtil.d(true, "穿山甲版本号：" + TTAdSdk.getAdManager().getSDKVersion());

    }


    /**
     * sdk 初始化
     *
     * @param context
     * @param csjAppId
     */
    public static void initSdk(Context context, String csjAppId, boolean downloadTip) {
        CsjSdkHelper.init(context, csjAppId, downloadTip);
    }


    // downloadTip为true时不设置允许直接下载的网络类型
    public static TTAdConfig buildConfig(Context context, String appId, boolean downloadTip) {
        // The two configs differ only in directDownloadNetworkType: an empty array when
        // downloadTip is true, {4, 5} otherwise. Any other setting changed in one branch must be
        // changed in the other.
        if (downloadTip) {
            // The app name, the screen-lock flag and the debug flag are read from the global
            // singletons when the config is built, so they must be set before init is called.
            return new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .appName(ObvaDexGlobal.getInstance().appname)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(DnGlobal.getInstance().isShowPageWhenScreenLock)
                    .debug(DnGlobal.isTestEV)
                    .directDownloadNetworkType(new int[0])
                    .supportMultiProcess(false)
                    .build();
        } else {
            return new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .appName(ObvaDexGlobal.getInstance().appname)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(DnGlobal.getInstance().isShowPageWhenScreenLock)
                    .debug(DnGlobal.isTestEV)
                    .directDownloadNetworkType(new int[]{4, 5})
                    .supportMultiProcess(false)
                    .build();
        }
    }
}
