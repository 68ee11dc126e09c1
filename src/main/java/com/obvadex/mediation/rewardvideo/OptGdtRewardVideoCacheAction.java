/*
 * Caches a reward video for one entry of an ad list through the OptGdtRewardVideoLoader singleton
 * and reports how the attempt went. excute unpacks a positional Object[] into public fields, picks
 * the entry at index, and hands it to the loader together with the cache listener and a
 * CacheCallBack. It then dispatches a "radac" event. A failure the loader reports later goes to
 * transferInterface with the list and index, unless the activity was destroyed. A throw during
 * setup goes the same way with an exception code and also emits "rade" and "adep" events.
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
import com.obvadex.mediation.adcache.OptGdtRewardVideoLoader;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

// 广点通
public class OptGdtRewardVideoCacheAction extends AdBaseAdapter {
    /**
     * Activity handed to the loader; every failure path checks whether it was destroyed before
     * forwarding anything.
     */
    public Activity activity;
    //必选参数：Ad
    public ObvaDexAD obvaDexAd;
    //必选：Ad 列表
    public List<NewAdInfo.DataBean> adList;
    //当前广告的Postion
    public int index = 0;
    //当前广告
    public NewAdInfo.DataBean adData;
    //缓存回调 用于通知调用者结果
    public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
    //错误结果回传接口
    public DonewAdTransferInferface transferInterface;
    //请求TAG
    public String tag;
    public MyObvaDexAdNative adNative;
    //传入参数
    public Object[] params;
    /**
     * Read from the chosen entry and attached to each dispatched event; it is still null if the
     * throw came before it was read.
     */
    public String extraInfo;

    /**
     * params is an Object[] of 8: 0 Activity, 1 ObvaDexAD, 2 ad list, 3 cache listener, 4 Integer
     * index, 5 transfer interface, 6 tag, 7 MyObvaDexAdNative; a wrong type or a short array
     * throws into the catch.
     */
    @Override
    public void excute(String className, Object params) {
        super.excute(className, params);
        try {
            this.params = (Object[]) params;
            this.activity = (Activity) this.params[0];
            //参数获取
            this.obvaDexAd = (ObvaDexAD) this.params[1];
            this.adList = (List<NewAdInfo.DataBean>) this.params[2];
            // The cast unboxes an Integer, so a null or non-Integer element throws here.
            this.index = (int) this.params[4];
            //取当前广告信息DataBean
            adData = this.adList.get(index);
            this.cacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) this.params[3];
            this.transferInterface = (DonewAdTransferInferface) this.params[5];
            this.tag = (String) this.params[6];
            this.adNative = (MyObvaDexAdNative) this.params[7];
            this.extraInfo = adData.getExtra_info();

            ObvaDexLogUtil.d("excute: optCacheGDTRewardVideo ");
            OptGdtRewardVideoLoader.getInstance().loadRewardVideo(activity, obvaDexAd, adData, tag, adNative, cacheListener, new CacheCallBack() {
                @Override
                public void fail(String error) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // This may run after excute has returned, and it reads the fields at that
                        // moment, so calling excute again on the same instance changes what gets
                        // reported here.
                        transferInterface.onErrorRewardVideoCache(adList, index, 100014, error, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                    } else {
                        ObvaDexLogUtil.d("OPTGDT 激励视频缓存失败 当前Activity已经被销毁！ ");
                    }
                }

                @Override
                public void success() {
                    // Success only logs; the cacheListener was passed to the loader separately.
                    ObvaDexLogUtil.d("OPT GDT激励视频缓存成功!");
                }
            });
            // Sent as soon as the load call returns, before its asynchronous outcome is known.
            dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", tag, extraInfo);
        } catch (Throwable e) {
            String message = StackTraceUtil.getStackTrace(e);
            // Catching Throwable also covers Errors; the error is forwarded only when
            // logIfActivityDestroyed returns false and transferInterface was already set.
            if (!AdLogBuilder.create("OPTGDTRewardVideoCache:", message).logIfActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideoCache(adList, index, AdErrorCode.SDKOPTREWARDCACHEEXP, message, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                }
            }
            // Both events go out whether or not the error was forwarded; "adep" carries no ad or
            // entry.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100060", message, tag, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100060", message, tag, extraInfo);
        }

    }
}
