package com.obvadex.b;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Server-tunable settings. The defaults below hold until init()/setInitValue() apply the
 * "init" object of the init response.
 */
@Keep
public class DnGlobal {

    public static double sdkVersion = 1.25;
    public static boolean isTestEV = false;
    /**
     * Storage root, set by DeviceInfoUtils.initStoragePath; empty while unknown.
     */
    public static String path = "";

    public static class SingletonHolder {
        public static final DnGlobal INSTANCE = new DnGlobal();
    }

    public static DnGlobal getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * SdkCacheUtils keys: raw init response, its hash, the server's usecache flag, and the epoch
     * seconds of the last init.
     */
    public String initGetValueKey = "initGetValue";
    public String initGetValueHashKey = "initGetValueHash";
    public String useCacheKey = "useCache";
    public String useCacheTimeKey = "useCacheTime";

    public String appsBase64 = "";
    // OAID device id; nothing in the SDK sets it, so it stays null unless the host does
    public String oaid;

    public boolean initOptSuccess = false;
    public boolean isFirstRunning = true;

    // Timeouts and delays, in ms
    public int httpConnectTimeOut = 10000;
    public int ttSplashRequestTimeOut = 3000;
    public int gdtSplashRequestTimeOut = 5000;
    public int sigMobFetchDelayTime = 5000;
    public int mtgSplashLoadTimeOut = 5000;
    public int rewardVideoDelayInitTime = 2000;

    // Intervals, in seconds
    public long deleteCacheTime = 86400;
    public long obtainAppListTime = 86400;

    // Width factor applied to the screen width when the ad gives none
    public float dnAdDefaultWidth = 0.8f;
    // Reward / full-screen image size in px: P portrait, L landscape
    public int rewardVideoWidthP = 1080;
    public int rewardVideoHeightP = 1920;
    public int rewardVideoWidthL = 1920;
    public int rewardVideoHeightL = 1080;
    // Reward / full-screen express view size in dp
    public float rewardVideoExpressVideSizeV1 = 500f;
    public float rewardVideoExpressVideSizeV2 = 500f;

    // 1 = float window and file log
    public int openWindow = 0;
    public boolean openIntOpt = true;
    // true = GDT interstitial with mask, false = as popup window
    public boolean gdtInstiMask = true;
    public boolean isShowPageWhenScreenLock = false;
    public boolean supportDeepLink = true;

    // Preloaded ads (MyObvaDexAdNative) whose load succeeded
    public Map<ObvaDexAdNative, Boolean> preLoadChannelMap = new HashMap<>();
    public Map<ObvaDexAdNative, Boolean> preLoadFSChannelMap = new HashMap<>();

    /**
     * Applies the init config cached by HttpClientUtils.fetchInitConfig, if any.
     */
    public static void init() {
        try {
            String result = SdkCacheUtils.getInstance().getValue(getInstance().initGetValueKey);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject data = new JSONObject(result).optJSONObject("data");
            JSONObject init = data == null ? null : data.optJSONObject("init");
            if (init != null) {
                setInitValue(init);
            }
        } catch (Throwable e) {
            ObvaDexLogUtil.e("DnGlobal init config error: " + e.getMessage());
        }
    }

    /**
     * Sets each setting from the key of the same name; absent keys keep the current value.
     */
    public static void setInitValue(JSONObject init) {
        if (init == null) {
            return;
        }
        DnGlobal g = getInstance();
        g.httpConnectTimeOut = init.optInt("httpConnectTimeOut", g.httpConnectTimeOut);
        g.ttSplashRequestTimeOut = init.optInt("ttSplashRequestTimeOut", g.ttSplashRequestTimeOut);
        g.gdtSplashRequestTimeOut = init.optInt("gdtSplashRequestTimeOut", g.gdtSplashRequestTimeOut);
        g.sigMobFetchDelayTime = init.optInt("sigMobFetchDelayTime", g.sigMobFetchDelayTime);
        g.mtgSplashLoadTimeOut = init.optInt("mtgSplashLoadTimeOut", g.mtgSplashLoadTimeOut);
        g.rewardVideoDelayInitTime = init.optInt("rewardVideoDelayInitTime", g.rewardVideoDelayInitTime);
        g.deleteCacheTime = init.optLong("deleteCacheTime", g.deleteCacheTime);
        g.obtainAppListTime = init.optLong("obtainAppListTime", g.obtainAppListTime);
        g.dnAdDefaultWidth = (float) init.optDouble("dnAdDefaultWidth", g.dnAdDefaultWidth);
        g.rewardVideoWidthP = init.optInt("rewardVideoWidthP", g.rewardVideoWidthP);
        g.rewardVideoHeightP = init.optInt("rewardVideoHeightP", g.rewardVideoHeightP);
        g.rewardVideoWidthL = init.optInt("rewardVideoWidthL", g.rewardVideoWidthL);
        g.rewardVideoHeightL = init.optInt("rewardVideoHeightL", g.rewardVideoHeightL);
        g.rewardVideoExpressVideSizeV1 = (float) init.optDouble("rewardVideoExpressVideSizeV1", g.rewardVideoExpressVideSizeV1);
        g.rewardVideoExpressVideSizeV2 = (float) init.optDouble("rewardVideoExpressVideSizeV2", g.rewardVideoExpressVideSizeV2);
        g.openWindow = init.optInt("openWindow", g.openWindow);
        g.openIntOpt = init.optBoolean("openIntOpt", g.openIntOpt);
        g.gdtInstiMask = init.optBoolean("gdtInstiMask", g.gdtInstiMask);
        g.isShowPageWhenScreenLock = init.optBoolean("isShowPageWhenScreenLock", g.isShowPageWhenScreenLock);
        g.supportDeepLink = init.optBoolean("supportDeepLink", g.supportDeepLink);
    }
}
