/*
 * Starts two ad SDKs in turn: the opt ADSDK, only when DnGlobal.openIntOpt allows it, and then
 * ZKAdManagerHolder in test or normal mode according to DnGlobal.isTestEV. Each step has its own
 * try, so a failure in the first still lets the second run. Each step logs how long its call took.
 */
package com.obvadex.mediation.util;

import android.content.Context;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.b.DnGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.zkad.managers.ZKAdManagerHolder;

/**
 * 初始化opt sdk与ZK广告sdk
 */
public class SdkInitializer {

    public static void init(final Context context) {
        try {
            long start = System.currentTimeMillis();
            // initOptSuccess becomes true only in the initSuccess callback, and global data is
            // reported only after that.
            if (DnGlobal.getInstance().openIntOpt) {
                ADSDK.init(context, new ADSDK.InitListener() {
                    @Override
                    public void initSuccess() {
                        DnGlobal.getInstance().initOptSuccess = true;
                        ObvaDexLogUtil.d(true, "opt:init method ");
                        GlobalDataReporter.reportGlobalData();
                    }

                    @Override
                    public void initFailed(int code, String message) {
                        DnGlobal.getInstance().initOptSuccess = false;
                    }
                });
            } else {
                //不允许初始化
                //如果不允许初始化，设置false
                DnGlobal.getInstance().initOptSuccess = false;
                ObvaDexLogUtil.d(true, "opt not open init");
            }
            long end = System.currentTimeMillis();
            // The measured time covers the ADSDK.init call itself; nothing here waits for the
            // listener results.
            ObvaDexLogUtil.d(true, "opt:time " + (end - start));


        } catch (Throwable e) {
            e.printStackTrace();
            ObvaDexLogUtil.w("init opt fail cause by exception:" + StackTraceUtil.getStackTrace(e));
        }


        try {
            long start = System.currentTimeMillis();
            try {
                // The flag passed to ZKAdManagerHolder.init is simply DnGlobal.isTestEV.
                if (!DnGlobal.isTestEV) {
                    ZKAdManagerHolder.init(context, false);
                } else {
                    ZKAdManagerHolder.init(context, true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            long end = System.currentTimeMillis();
            ObvaDexLogUtil.d("Zk:time " + (end - start));

        } catch (Throwable e) {
            e.printStackTrace();
            ObvaDexLogUtil.w("try cache zk sdk no fund:" + e.getMessage());
        }
    }

}
