/*
 * Holds a ZKAdNative for each MyObvaDexAdNative with its cache listener, ad data bean and request
 * id, shared through getInstance. Entries stay until remove is called.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.zkad.managers.ZKAdNative;

import java.util.HashMap;

/**
 * desc   : zk 缓存类
 */
public class ZkAdCache {

    /**
     * Keys are matched by MyObvaDexAdNative's equals and hashCode. The map is unsynchronized, so
     * concurrent put and remove calls need outside coordination.
     */
    public HashMap<MyObvaDexAdNative, ZkCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final ZkAdCache INSTANCE = new ZkAdCache();
    }

    public static ZkAdCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fields start as null until a caller assigns them.
     */
    public static class ZkCacheEntry {
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public ZKAdNative ad;
        public NewAdInfo.DataBean bean;
        public String requestId;
    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    public void put(MyObvaDexAdNative key, ZkAdCache.ZkCacheEntry entry) {
        cache.put(key, entry);
    }

    public ZkAdCache.ZkCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }
}
