/*
 * Keeps one CachedRewardVideo per MyObvaDexAdNative key in a single shared HashMap, reached
 * through the holder's static instance.
 */
package com.obvadex.mediation.adcache;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;

import java.util.HashMap;

public class RewardVideoCacheStore {

    /**
     * Public and unsynchronised. put replaces any earlier value for an equal key, and get returns
     * null for a key that is absent.
     */
    public HashMap<MyObvaDexAdNative, CachedRewardVideo> entries = new HashMap<>();

    public RewardVideoCacheStore() {
    }

    public static RewardVideoCacheStore getInstance() {
        return RewardVideoStoreHolder.INSTANCE;
    }

    public void put(MyObvaDexAdNative key, CachedRewardVideo cachedRewardVideo) {
        entries.put(key, cachedRewardVideo);
    }

    public CachedRewardVideo get(MyObvaDexAdNative obvaDexAdNative) {
        return entries.get(obvaDexAdNative);
    }

    public boolean contains(MyObvaDexAdNative key) {
        return entries.containsKey(key);
    }

    public void remove(MyObvaDexAdNative obvaDexAdNative) {
        entries.remove(obvaDexAdNative);
    }

    public static class RewardVideoStoreHolder {
        public static final RewardVideoCacheStore INSTANCE = new RewardVideoCacheStore();
    }

    /**
     * Groups the ad info, request id, cache listener and loaded TTRewardVideoAd for one key; each
     * field starts null until set.
     */
    public static class CachedRewardVideo {

        public NewAdInfo.DataBean adInfo;
        public String requestId;
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public TTRewardVideoAd rewardVideoAd;
    }
}
