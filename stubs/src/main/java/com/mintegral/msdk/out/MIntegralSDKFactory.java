// Stand-in for the ad SDK class com.mintegral.msdk.out.MIntegralSDKFactory.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

import static com.obvadex.stubs.StandInViews.post;

public class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        /** Always succeeds; the success callback is posted to the main looper. */
        @Override
        public void init(Map<String, String> configuration, Context context, final SDKInitStatusListener listener) {
            // configuration and context are ignored and no failure is ever reported, though the
            // real SDK's init can fail.
            if (listener != null) {
                post(listener::onInitSuccess);
            }
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
