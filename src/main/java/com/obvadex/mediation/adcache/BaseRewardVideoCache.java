/*
 * Abstract base for reward-video preloaders: subclasses supply load, show and release, and inherit
 * from RewardDispatcher.
 */
package com.obvadex.mediation.adcache;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CacheCallBack;

/**
 * A reward-video preloader: loads an ad for an app's MyObvaDexAdNative, shows it later, and
 * releases it.
 */
public abstract class BaseRewardVideoCache extends RewardDispatcher {

    /**
     * Takes both the app's cache listener and a CacheCallBack for the preload outcome.
     */
    public abstract void loadAd(Activity activity, ObvaDexAD obvaDexAD, NewAdInfo.DataBean bean, String tag,
                                MyObvaDexAdNative obvaDexAdNative, ObvaDexAdNative.RewardVideoAdCacheListener listener, CacheCallBack callBack);

    public abstract void showAd(Activity activity, ObvaDexAD obvaDexAD, MyObvaDexAdNative obvaDexAdNative);

    /**
     * Receives the same kind of MyObvaDexAdNative that loadAd and showAd take.
     */
    public abstract void release(MyObvaDexAdNative obvaDexAdNative);
}
