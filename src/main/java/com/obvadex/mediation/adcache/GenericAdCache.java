/*
 * Keeps one process-wide map from each MyObvaDexAdNative to the state of a pending reward video
 * request: its cache and video listeners, AdRequest, ad data bean, request id and a priority.
 * Callers get the shared instance through getInstance and then use contains, put, get and remove
 * with the same key. Nothing here expires entries, so an entry stays until remove is called.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.ad.sdk.api.AdRequest;
import com.obvadex.ad.sdk.api.listener.RewardVideoAdListener;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;

import java.util.HashMap;

/**
 * desc   : 广告缓存类
 */
public class GenericAdCache {

    /**
     * This is an unsynchronized HashMap, so callers that reach it from several threads must
     * coordinate access themselves.
     */
    public HashMap<MyObvaDexAdNative, GenericCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final GenericAdCache INSTANCE = new GenericAdCache();
    }

    public static GenericAdCache getInstance() {
        return GenericAdCache.SingletonHolder.INSTANCE;
    }

    public static class GenericCacheEntry{
        public static final int PRIORITY_LOW = 1;
        public static final int PRIORITY_MEDIUM = 2;
        public static final int PRIORITY_HIGH = 3;
        public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
        public RewardVideoAdListener videoListener;
        public int priority;
        public AdRequest request;
        public NewAdInfo.DataBean bean;
        public String requestId;

    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    public void put(MyObvaDexAdNative key, GenericCacheEntry entry) {
        cache.put(key, entry);
    }

    public GenericCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }

}
