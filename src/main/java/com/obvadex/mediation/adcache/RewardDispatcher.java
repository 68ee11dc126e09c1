package com.obvadex.mediation.adcache;

import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.adload.request.BiUploader;

public class RewardDispatcher {

    public void dispatch(Context context, String reqId, ObvaDexAD sourceAd, NewAdInfo.DataBean ad, String source, String event, String adType, String userId) {

        // Any exception thrown while dispatching is printed and swallowed, so callers never see
        // the failure.
        try {
            ObvaDexDispatcher.dispatcher(BiUploader.class, context, reqId, sourceAd, ad, source, event, adType, userId);
        }catch (Exception e){e.printStackTrace();}
    }
}
