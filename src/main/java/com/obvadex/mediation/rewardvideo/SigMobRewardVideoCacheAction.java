/*
 * Loads a SigMob reward video into the cache for one entry of an ad list and reports how the
 * attempt went. excute copies a positional Object[] into public fields, selects the entry at
 * index, and calls SigMobRewardVideoCache.loadAd with it, the cache listener and a CacheCallBack.
 * It then dispatches "radac" and writes a line to the log file. Later load failures go to
 * transferInterface while the activity is alive. A throw during setup is forwarded with a SigMob
 * exception code and then emitted as "rade" and "adep" events.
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
import com.obvadex.mediation.adcache.SigMobRewardVideoCache;
import com.obvadex.mediation.ad.base.AdBaseAdapter;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.StackTraceUtil;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.List;

public class SigMobRewardVideoCacheAction extends AdBaseAdapter {

    /**
     * Passed to the cache loader; failure reporting is skipped once it is destroyed.
     */
    public Activity activity;
    /**
     * Ad request; its position id goes into every failure report and into the log-file line.
     */
    public ObvaDexAD obvaDexAd;
    /**
     * Full ad list, sent back unchanged with each failure so the caller can locate the entry.
     */
    public List<NewAdInfo.DataBean> adList;
    /**
     * Position of the current entry in adList, read from params slot 4.
     */
    public int index = 0;
    public NewAdInfo.DataBean adData;
    /**
     * Given to the loader and also included in each failure report.
     */
    public ObvaDexAdNative.RewardVideoAdCacheListener cacheListener;
    /**
     * Receives every failure report; while still null, caught errors are not forwarded.
     */
    public DonewAdTransferInferface transferInterface;
    public String tag;
    /**
     * Passed through to the loader and to transferInterface.
     */
    public MyObvaDexAdNative adNative;

    //传入参数
    public Object[] params;
    /**
     * Extra info of the chosen entry, attached to each event; it is null if setup threw earlier.
     */
    public String extraInfo;


    /**
     * params holds 8 items: 0 Activity, 1 ObvaDexAD, 2 ad list, 3 cache listener, 4 Integer index,
     * 5 transfer interface, 6 tag, 7 MyObvaDexAdNative. A wrong type or a shorter array throws into
     * the catch.
     */
    @Override
    public void excute(String className, Object params) {
        // Outside the try, so a throw from the base class reaches the caller directly.
        super.excute(className, params);

        try {

            this.params = (Object[]) params;
            this.activity = (Activity) this.params[0];
            this.obvaDexAd = (ObvaDexAD) this.params[1];
            this.adList = (List<NewAdInfo.DataBean>) this.params[2];
            // Unboxing a null or non-Integer element throws into the catch.
            this.index = (int) this.params[4];
            this.cacheListener = (ObvaDexAdNative.RewardVideoAdCacheListener) this.params[3];
            this.transferInterface = (DonewAdTransferInferface) this.params[5];
            this.tag = (String) this.params[6];
            this.adNative = (MyObvaDexAdNative) this.params[7];
            // This lookup comes after transferInterface is set, so the catch can report an
            // out-of-range index.
            this.adData = this.adList.get(index);
            this.extraInfo = adData.getExtra_info();

            // Logs the entry's source as read from the entry, and fails into the catch if adData
            // is null.
            ObvaDexLogUtil.d("excute: CacheSigMobRewardVideo " + adData.getAd_from());
            SigMobRewardVideoCache.getInstance().loadAd(activity, obvaDexAd, adData, tag, adNative, cacheListener, new CacheCallBack() {
                @Override
                public void fail(String error) {
                    if (!DeviceUtils.getInstance().isActivityDestroyed(activity)) {
                        // May run after excute returned; it reads the fields at that time and
                        // forwards the error with code 100014.
                        transferInterface.onErrorRewardVideoCache(adList, index, 100014, error, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                    } else {
                        ObvaDexLogUtil.d("SigMob 激励视频缓存失败 当前Activity已经被销毁！ ");
                    }
                }

                @Override
                public void success() {
                    // Only logs; the cacheListener was handed to the loader separately.
                    ObvaDexLogUtil.d("SigMob激励视频缓存成功!");
                }
            });
            dispatchEvent(activity, "radac", obvaDexAd, adData, "", "", tag, extraInfo);
            // Written after "radac", so it records the start of the request, not its result.
            LogFileUtils.writeLogAsync("SigMob 激励视频:" + obvaDexAd.getPositionid() + ":radac 开始拉取广告__");

        } catch (Throwable e) {
            String message = StackTraceUtil.getStackTrace(e);
            // Throwable covers Errors as well; forwarding happens only when logIfActivityDestroyed
            // returns false.
            if (!AdLogBuilder.create("SigMobRewardVideoCache:", message).logIfActivityDestroyed(activity)) {
                if (transferInterface != null) {
                    transferInterface.onErrorRewardVideoCache(adList, index, AdErrorCode.SDKSIGREWARDCACHEEXP, message, tag, obvaDexAd.getPositionid(), cacheListener, adNative);
                }
            }
            // Both events are always sent from the catch, with code "100063"; "adep" omits the ad
            // and the entry.
            dispatchEvent(activity, "rade", obvaDexAd, adData, "100063", message, tag, extraInfo);
            dispatchEvent(activity, "adep", null, null, "100063", message, tag, extraInfo);

        }


    }
}
