/*
 * Keeps one process-wide map from an ad native key to a cached rewarded-video entry. getInstance
 * returns the shared instance, and contains, put, get and remove pass straight to the map, so a
 * put under an equal key replaces the earlier entry.
 */
package com.obvadex.mediation.adcache;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import java.util.HashMap;

/**
 * 激励视频
 */
public class RewardCacheStore {
    public RewardCacheStore() {

    }

    /**
     * The JVM initialises this nested class once, on the first getInstance call, so INSTANCE is
     * built lazily and only once.
     */
    public static class RewardCacheStoreHolder {
        public final static RewardCacheStore INSTANCE = new RewardCacheStore();
    }

    public static RewardCacheStore getInstance() {
        return RewardCacheStoreHolder.INSTANCE;
    }

    /**
     * This is a plain HashMap with no locking. Keys compare by MyObvaDexAdNative's equals and
     * hashCode.
     */
    public HashMap<MyObvaDexAdNative, RewardCacheEntry> cacheMap = new HashMap<>();

    public boolean contains(MyObvaDexAdNative adn) {
        return cacheMap.containsKey(adn);
    }

    public void remove(MyObvaDexAdNative adn) {
        cacheMap.remove(adn);
    }

    public void put(MyObvaDexAdNative adn, RewardCacheEntry adEntry) {
        cacheMap.put(adn, adEntry);
    }

    public RewardCacheEntry get(MyObvaDexAdNative adn) {
        return cacheMap.get(adn);
    }

    /**
     * One cached ad: its config bean, the Sigmob ad with its request, the listener to notify and a
     * tag, all public and unset until a caller fills them.
     */
    public static class RewardCacheEntry {
        public NewAdInfo.DataBean bean;
        public WindRewardedVideoAd videoAd;
        public ObvaDexAdNative.RewardVideoAdCacheListener listener;
        public WindRewardAdRequest request;
        public String tag;
    }
}
