/*
 * Holds, for each MyObvaDexAdNative, a loaded KsRewardVideoAd together with its cache listener, ad
 * data bean and request id, in one map shared through getInstance. Entries are added with put,
 * read with get or checked with contains, and they stay until remove is called.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.HashMap;

/**
 * desc   : ks 缓存类
 */
public class KsAdCache {


    public HashMap<MyObvaDexAdNative, KsCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final KsAdCache INSTANCE = new KsAdCache();
    }

    public static KsAdCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class KsCacheEntry {
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public KsRewardVideoAd ad;
        public NewAdInfo.DataBean bean;
        public String requestId;
    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    /**
     * A second put for the same key replaces the earlier entry.
     */
    public void put(MyObvaDexAdNative key, KsCacheEntry entry) {
        cache.put(key, entry);
    }

    public KsCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }

}
