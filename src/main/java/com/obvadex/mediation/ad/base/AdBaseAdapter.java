package com.obvadex.mediation.ad.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base of the network adapters that AdTransferServer dispatches: the BI events of EventBase, a
 * no-op excute that subclasses call first, and empty lifecycle callbacks that an adapter may
 * register to follow its host Activity.
 */
public class AdBaseAdapter extends EventBase implements Application.ActivityLifecycleCallbacks {

    @Override
    public void excute(String tag, Object extra) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
