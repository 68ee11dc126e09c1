/*
 * Serves as the base for per-network reward video loaders. Here loadRewardVideo does nothing, and
 * dispatch forwards an event name, ad, data bean, error details, request id and extra text to
 * ObvaDexDispatcher with BiUploader as the target class.
 */
package com.obvadex.mediation.adcache;

import android.app.Activity;
import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.mediation.adload.request.BiUploader;

public class RewardDispatcher {

    /**
     * Preloads a reward video for the app's MyObvaDexAdNative; a network's loader overrides it.
     */
    public void loadRewardVideo(Activity activity, ObvaDexAD obvaDexAD, NewAdInfo.DataBean data, String requestId,
                                MyObvaDexAdNative myObvaDexAdNative, ObvaDexAdNative.RewardVideoAdCacheListener cacheListener, CacheCallBack callBack) {
    }

    public void dispatch(Context context, String actName, ObvaDexAD obvaDexAD, NewAdInfo.DataBean bean, String errorCode, String errorMessage, String reqId, String extraInfo) {

        // Any exception from the dispatcher is caught and printed, so a failed report never
        // propagates to the code that called dispatch.
        try {
            ObvaDexDispatcher.dispatcher(BiUploader.class, context, actName, obvaDexAD, bean, errorCode, errorMessage, reqId, extraInfo);
        }catch (Exception e){e.printStackTrace();}
    }
}
