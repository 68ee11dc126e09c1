/*
 * Abstract base for event handlers that leaves excute to subclasses and offers shared helpers: a
 * clock in whole seconds, a dp-to-pixel converter, and dispatchEvent, which passes an ad event
 * with its error and request details to BiUploader through ObvaDexDispatcher.
 */
package com.obvadex.mediation.ad.base;

import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.IEvent;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.mediation.adload.request.BiUploader;

import java.util.Date;

public abstract class EventBase implements IEvent {
    @Override
    public abstract void excute(String tag, Object extra);
    public long getCurrentTimeSeconds() {
        Date date = new Date();
        return date.getTime() / 1000;
    }

    //转换dp
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    public void dispatchEvent(final Context context, final String event, final ObvaDexAD obvaDexAD, final NewAdInfo.DataBean dataBean, final String errorCode, final String errorMessage, final String reqid, final String clickps) {
        try {
            // Any throwable from the dispatch is printed and swallowed, so a failed upload never
            // reaches the caller.
            ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{context, event, obvaDexAD, dataBean, errorCode, errorMessage, reqid, clickps});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
