/*
 * Sends oaid from DnGlobal and suuid from ObvaDexGlobal to ADSDK.setGlobalData as one JSON string
 * and logs it. SdkInitializer calls it after opt init succeeds, and any failure is printed and
 * swallowed.
 */
package com.obvadex.mediation.util;

import com.obvadex.ad.sdk.api.ADSDK;
import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import org.json.JSONObject;

public class GlobalDataReporter {

    public static void reportGlobalData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oaid", DnGlobal.getInstance().oaid);
            jsonObject.put("suuid", ObvaDexGlobal.getInstance().suuid);
            ADSDK.setGlobalData(jsonObject.toString());
            ObvaDexLogUtil.d(true, "opt setGlobalData" + jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
