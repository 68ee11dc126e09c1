/*
 * Stores loaded Kuaishou full-screen videos, with their data bean, listener and request id, in one
 * shared map with one entry per requesting native-ad object.
 */
package com.obvadex.mediation.ad.fullscreen;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.kwad.sdk.api.KsFullScreenVideoAd;

import java.util.HashMap;

/**
 * Holds loaded full-screen videos keyed by the MyObvaDexAdNative that requested them.
 */
public class KsFullScreenCache {
    /**
     * The holder class creates the instance lazily on the first getInstance call, relying on JVM
     * class-initialisation rules.
     */
    public static class SingletonHolder {
        public static final KsFullScreenCache instance = new KsFullScreenCache();
    }

    public static KsFullScreenCache getInstance() {
        return KsFullScreenCache.SingletonHolder.instance;
    }

    //缓存
    public HashMap<MyObvaDexAdNative, CacheEntry> cacheMap = new HashMap<>();

    /**
     * The public constructor still allows separate instances whose maps are not reachable through
     * getInstance.
     */
    public KsFullScreenCache() {

    }

    public void putCache(MyObvaDexAdNative myObvaDexAdNative, CacheEntry entry) {
        // A second put for the same key replaces the earlier entry.
        cacheMap.put(myObvaDexAdNative, entry);
    }

    public CacheEntry getCache(MyObvaDexAdNative myObvaDexAdNative) {
        return cacheMap.get(myObvaDexAdNative);
    }

    public boolean hasCache(MyObvaDexAdNative myObvaDexAdNative) {
        // True even for a key mapped to null, where getCache also returns null.
        return cacheMap.containsKey(myObvaDexAdNative);
    }

    public void removeCache(MyObvaDexAdNative myObvaDexAdNative) {
        cacheMap.remove(myObvaDexAdNative);
    }

    public static class CacheEntry {
        public KsFullScreenVideoAd videoAd;
        public NewAdInfo.DataBean dataBean;
        public ObvaDexAdNative.FullSreenVideoListener fullScreenListener;
        public String requestId;
    }
}
