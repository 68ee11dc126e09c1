package com.obvadex.mediation.util;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.obvadex.b.DnGlobal;

/**
 * 快手SDK初始化辅助类: inits the KS SDK once per process, with the app id of the first caller.
 */
public class AdSdkManager {

    /**
     * One flag under two names: callers read either, and init sets both together.
     */
    public boolean initialized = false;
    public boolean isInit = false;

    public static class SingletonHolder {
        public static final AdSdkManager INSTANCE = new AdSdkManager();
    }

    public static AdSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing once init has run. The flags turn true only after KsAdSDK.init returns.
     */
    public synchronized void init(Context context, String appId) {
        if (initialized) {
            return;
        }
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(DnGlobal.isTestEV)
                .build());
        initialized = true;
        isInit = true;
    }
}
