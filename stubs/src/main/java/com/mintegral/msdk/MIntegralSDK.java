// Stand-in for the ad SDK interface com.mintegral.msdk.MIntegralSDK.
package com.mintegral.msdk;

import android.content.Context;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.Map;

public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener);
}
