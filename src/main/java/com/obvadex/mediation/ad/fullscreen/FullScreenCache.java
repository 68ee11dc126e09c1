/*
 * Keeps one shared map from each MyObvaDexAdNative to a CacheEntry, which holds a loaded
 * TTFullScreenVideoAd with its listener, ad data and request id. Callers reach it through the
 * singleton to put, look up, test and remove entries by native key. Keys match by the native's
 * equals and hashCode, and the plain HashMap has no locking of its own.
 */
package com.obvadex.mediation.ad.fullscreen;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;

import java.util.HashMap;

public class FullScreenCache {

    public FullScreenCache() {

    }

    /**
     * Public, so code can also read or change the map directly without going through the methods
     * below.
     */
    public HashMap<MyObvaDexAdNative, CacheEntry> adCache = new HashMap<>();

    public static FullScreenCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        /**
         * The holder class is initialized by the JVM on first access, so the single instance is
         * created lazily, exactly once.
         */
        public static final FullScreenCache INSTANCE = new FullScreenCache();
    }

    public void putCache(MyObvaDexAdNative key, CacheEntry entry) {
        adCache.put(key, entry);

    }

    public CacheEntry getCache(MyObvaDexAdNative key) {
        return adCache.get(key);
    }

    public boolean isCached(MyObvaDexAdNative key) {
        return adCache.containsKey(key);
    }

    public void removeCache(MyObvaDexAdNative key) {
        adCache.remove(key);
    }

    public static class CacheEntry {
        public ObvaDexAdNative.FullSreenVideoListener listener;
        public TTFullScreenVideoAd ad;
        public NewAdInfo.DataBean dataBean;
        public String requestId;
    }

}
