// Stand-in for the ad SDK interface com.mintegral.msdk.out.MTGSplashShowListener.
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {

    void onShowSuccessed();

    void onShowFailed(String msg);

    void onDismiss(int type);

    void onAdClicked();

    void onAdTick(long millisUntilFinished);
}
