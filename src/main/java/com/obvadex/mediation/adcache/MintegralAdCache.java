/*
 * Stores a loaded MTGRewardVideoHandler for each MyObvaDexAdNative, together with its cache
 * listener, ad data bean and request id, in a HashMap shared through getInstance. Entries stay
 * until remove is called.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import java.util.HashMap;

/**
 * desc   : 缓存 视频 广告
 */
public class MintegralAdCache {

    public HashMap<MyObvaDexAdNative, MintegralCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final MintegralAdCache INSTANCE = new MintegralAdCache();
    }

    public static MintegralAdCache getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public static class MintegralCacheEntry {
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public MTGRewardVideoHandler ad;
        public NewAdInfo.DataBean bean;
        public String requestId;
    }

    /**
     * The constructor is public, so new MintegralAdCache() builds a separate, empty map that
     * shares no entries with getInstance().
     */
    public MintegralAdCache() {
    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    public void put(MyObvaDexAdNative key, MintegralCacheEntry entry) {
        cache.put(key, entry);
    }

    /**
     * Returns null when no entry was put for the key.
     */
    public MintegralCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }
}
