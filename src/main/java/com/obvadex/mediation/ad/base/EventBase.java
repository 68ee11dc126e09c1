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
        return (int) (dpValue * scale + 0.5f);
    }


    public void dispatchEvent(final Context context, final String event, final ObvaDexAD obvaDexAD, final NewAdInfo.DataBean dataBean, final String widgetName, final String widgetName1, final String widgetName2, final String param) {
        try {
            ObvaDexDispatcher.dispatcher(BiUploader.class, new Object[]{context, event, obvaDexAD, dataBean, widgetName, widgetName1, widgetName2, param});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
