/*
 * Maps each MyObvaDexAdNative to a loaded RewardVideoAD plus its cache listener, ad data bean and
 * request id, in a single map reached through getInstance. SingletonHolder creates the instance on
 * the first getInstance call, and class initialization makes that creation happen only once.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;

/**
 * desc   : 优量汇 缓存类
 */
public class QqAdCache {

    public HashMap<MyObvaDexAdNative, QqCacheEntry> cache = new HashMap<>();

    public static class SingletonHolder {
        public static final QqAdCache INSTANCE = new QqAdCache();
    }

    public static QqAdCache getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public static class QqCacheEntry {
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public RewardVideoAD ad;
        public NewAdInfo.DataBean bean;
        public String requestId;
    }

    public boolean contains(MyObvaDexAdNative key) {
        return cache.containsKey(key);
    }

    public void put(MyObvaDexAdNative key, QqCacheEntry entry) {
        cache.put(key, entry);
    }

    /**
     * Returns null for a key that was never put or has already been removed.
     */
    public QqCacheEntry get(MyObvaDexAdNative key) {
        return cache.get(key);
    }

    public void remove(MyObvaDexAdNative key) {
        cache.remove(key);
    }
}
