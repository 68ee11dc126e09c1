package com.obvadex.mediation.util;

import android.app.Activity;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.sdkutils.ObvaDexLogUtil;

/**
 * Records a splash ad's exposure in the log and the log file. The BI events are sent by the
 * adapters themselves.
 */
public class AdExposureReporter {
    public static void report(Activity activity, ObvaDexAD obvaDexAD) {
        String positionId = obvaDexAD == null ? "" : obvaDexAD.getPositionid();
        String page = activity == null ? "" : activity.getClass().getSimpleName();
        ObvaDexLogUtil.d(true, "Splash exposure:" + positionId + " in " + page);
        LogFileUtils.writeLogAsync("Splash exposure:" + positionId + ":" + page);
    }

    /**
     * Same as report.
     */
    public static void reportExposure(Activity activity, ObvaDexAD obvaDexAD) {
        report(activity, obvaDexAD);
    }
}
