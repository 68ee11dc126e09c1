/*
 * Starts caching a GDT reward video for one entry of an ad list. excute unpacks a positional
 * Object[] into public fields and passes the entry at the given index to the GdtRewardVideoCache
 * singleton along with a CacheCallBack. It then dispatches a "radac" event. A failure reported
 * through the callback, or any Throwable thrown while unpacking or starting the load, is handed to
 * the DonewAdTransferInferface with the list, the index, the original listener and the native
 * object.
 */
package com.obvadex.mediation.rewardvideo;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.interfaces.CallBackErrorCode.AdErrorCode;
import com.obvadex.interfaces.DonewAdTransferInferface;
import com.obvadex.mediation.adcache.GdtRewardVideoCache;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

public class GDTRewardVideoCache extends AdBaseAdapter {


    public MyObvaDexAdNative                          myAdNative;
    public Activity                                  activity;
    public ObvaDexAD                                  adData;
    public List<NewAdInfo.DataBean>                  adList;
    public int               index = 0;
    public String            cacheTag;
    public String            extraInfo;
    public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
    public DonewAdTransferInferface                  transferInterface;
    public NewAdInfo.DataBean        adInfo;
    /**
     * Raw params array: slots 0 to 7 hold the activity, ad data, ad list, cache listener, index,
     * transfer interface, cache tag and native object.
     */
    public Object[]          args;

    @Override
    public void excute(String tag, Object params) {

        super.excute(tag, params);
        try {
            // A failed cast, a short array or an out-of-range index throws inside this block and
            // goes to the catch, leaving the later fields unset.
            args = (Object[]) params;
            activity = (Activity) args[0];
            adData = (ObvaDexAD) args[1];
            adList = (List<NewAdInfo.DataBean>) args[2];
            index = (Integer) args[4];
            // Slot 4 is read first and must be an Integer within the list bounds; for example,
            // index 2 needs at least three entries.
            adInfo = adList.get(index);
            cacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) args[3];
            transferInterface = (DonewAdTransferInferface) args[5];
            cacheTag = (String) args[6];
            myAdNative = (MyObvaDexAdNative) args[7];
            extraInfo = adInfo.getExtra_info();
            ObvaDexLogUtil.d("excute: " + "GDTCacheRewardVideo " + adInfo.getAd_from());
            GdtRewardVideoCache.getInstance().loadCache(activity, adData, adInfo, cacheTag, myAdNative, cacheListener, new CacheCallBack() {
                @Override
                public void success() {
                    ObvaDexLogUtil.d("广点通激励视频缓存成功!");
                }

                @Override
                public void fail(String msg) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        transferInterface.onErrorRewardVideoCache(adList, index, 100014, msg, cacheTag, adData.getPositionid(),
                                cacheListener, myAdNative);
                    } else {
                        ObvaDexLogUtil.d("GDT 激励视频缓存失败 当前Activity已经被销毁！ ");
                    }
                }
            });
            // Sent once loadCache returns without throwing, whatever the callback reports later.
            dispatchEvent(activity, "radac", adData, adInfo, "", "", cacheTag, extraInfo);
        } catch (Throwable e) {
            String throwMessage = StackTraceUtil.getStackTrace(e);
            // Forwards only when check returns false. transferInterface may still be null because
            // the fields are assigned in order and unpacking can stop before slot 5.
            if (!AdLogBuilder.create("GDTRewardVideoCache:", throwMessage).check(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideoCache(adList, index, AdErrorCode.SDKGDTREWARDCACHEEXP, throwMessage, cacheTag, adData.getPositionid(),
                            cacheListener, myAdNative);
                }
            }

            // Both events are sent whatever check returned; the second carries null ad data and
            // null ad info.
            dispatchEvent(activity,"rade",adData,adInfo,"100059",throwMessage,cacheTag,extraInfo);
            dispatchEvent(activity,"adep",null,null,"100059",throwMessage,cacheTag,extraInfo);
        }
    }
}
