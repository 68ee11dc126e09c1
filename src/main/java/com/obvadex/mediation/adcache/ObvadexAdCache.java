/*
 * Keeps, for each MyObvaDexAdNative, the pending request state for a reward video: the cache
 * listener, the video listener, the AdRequest, the ad data bean and the request id. Unlike the
 * per-network caches, it stores no ad object. Access goes through the shared getInstance map, and
 * entries remain until remove is called.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;

import java.util.HashMap;

public class ObvadexAdCache {

    public HashMap<MyObvaDexAdNative, ObvadexCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final ObvadexAdCache INSTANCE = new ObvadexAdCache();
    }

    public static ObvadexAdCache getInstance() {
        return ObvadexAdCache.SingletonHolder.INSTANCE;
    }

    /**
     * The constructor is public, so a directly constructed instance holds its own empty map apart
     * from the shared one.
     */
    public ObvadexAdCache() {
    }

    public static class ObvadexCacheEntry{
        public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
        public RewardVideoAdListener videoListener;
        public AdRequest request;
        public NewAdInfo.DataBean bean;
        public String requestId;
    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    public void put(MyObvaDexAdNative key, ObvadexCacheEntry entry) {
        cache.put(key, entry);
    }

    public ObvadexCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }
}
