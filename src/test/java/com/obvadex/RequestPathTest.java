/*
 * Loads interstitial ads through ObvaDexMainSDK with a recording listener and checks what reaches
 * it. The first test walks a waterfall whose first entry has an empty slot and expects the next
 * network to show, with one ad request in total. It then walks a waterfall where every entry fails
 * and expects only the last entry's error. The second test triggers each early rejection in turn
 * and finally asserts that only the unknown-position load contacted the server.
 */
package com.obvadex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An interstitial load through the server stand-in: the waterfall and the request's error paths. */
public class RequestPathTest extends SdkTestBase {
    /**
     * A network-0 entry with an empty positionId, used as the failing first step of both
     * waterfalls.
     */
    private static final String ZK_NO_SLOT = "{\"ad_from\":0,\"unionInfo\":{\"positionId\":\"\"}}";

    @Test
    public void aFailingEntryHandsOverToTheNextNetworkAndTheLastFailureReachesTheListener() throws Exception {
        startWith("{\"zk-then-gdt\":[" + ZK_NO_SLOT + ",{\"ad_from\":5,\"unionInfo\":{\"appId\":\"gdt-app\",\"positionId\":\"gdt-slot\"}}],"
                + "\"all-fail\":[" + ZK_NO_SLOT + ",{\"ad_from\":5,\"unionInfo\":{\"appId\":\"gdt-app\",\"positionId\":\"\"}}]}");

        new ObvaDexMainSDK(activity(), ad("zk-then-gdt"), interstitialListener());
        waitFor(() -> calls.contains("onADExposure"));
        assertEquals(Arrays.asList("showAd", "onADExposure"), calls);
        // One request serves the whole waterfall; the fallback to network 5 needs no second
        // request.
        assertEquals(1, server.adRequests());

        calls.clear();
        new ObvaDexMainSDK(activity(), ad("all-fail"), interstitialListener());
        waitFor(() -> !calls.isEmpty());
        settle();
        // Checked after settle, so a second error arriving late would also show up here.
        assertEquals("one error, the last entry's", Collections.singletonList("onAdError empty position id"), calls);
    }

    @Test
    public void eachRequestErrorReachesTheListener() throws Exception {
        startWith("{\"pos\":[{\"ad_from\":5,\"unionInfo\":{\"appId\":\"a\",\"positionId\":\"s\"}}]}");

        new ObvaDexMainSDK(activity(), ad(""), interstitialListener());
        waitFor(() -> !calls.isEmpty());
        assertEquals("empty position id", Collections.singletonList("onAdError positionId is null"), calls);

        calls.clear();
        new ObvaDexMainSDK(activity(), ad("unknown"), interstitialListener());
        waitFor(() -> !calls.isEmpty());
        assertEquals("no entries", Collections.singletonList("onAdError no ad for unknown"), calls);

        calls.clear();
        // Built, set up and destroyed before use; the assertion runs without any wait, so this
        // rejection happens during the constructor call.
        Activity destroyed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        new ObvaDexMainSDK(destroyed, ad("pos"), interstitialListener());
        assertEquals("destroyed Activity", Collections.singletonList("onAdError 当前Activity已经被销毁，请稍后重试"), calls);

        calls.clear();
        // Clearing the active network makes the final load see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ObvaDexMainSDK(activity(), ad("pos"), interstitialListener());
        waitFor(() -> !calls.isEmpty());
        assertEquals("no network", Collections.singletonList("onAdError network connect fail"), calls);

        // Only the unknown-position load counts: the empty id, the destroyed Activity and the
        // missing network are all rejected before any request.
        assertEquals("only the no-entries load reached the server", 1, server.adRequests());
    }

    private static ObvaDexAD ad(String positionId) {
        // A fixed 300 by 200 express size for every interstitial load in this class.
        return new ObvaDexAD.Builder().setPositionid(positionId).setExpressViewWidth(300).setExpressViewHeight(200).build();
    }

    private ObvaDexAdNative.ObvadexInterstitialADListener interstitialListener() {
        return recording(ObvaDexAdNative.ObvadexInterstitialADListener.class);
    }
}
