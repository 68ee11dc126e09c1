// Stand-in for the ad SDK interface com.mintegral.msdk.out.SDKInitStatusListener.
package com.mintegral.msdk.out;

public interface SDKInitStatusListener {

    void onInitSuccess();

    void onInitFail();
}
