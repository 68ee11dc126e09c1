/*
 * Loads self-rendered native ads through ObvaDexMainSDK with an ObvaDexNativesListener and checks
 * which networks filled the requested count. load records Success as the getAdFrom value of each
 * ad, so "Success 0 5 5" means one ad from network 0 and two from network 5. Each delivered ad is
 * then bound to a container and a title view with a NativeAdListener. The app-side exposure and
 * click calls must then produce one onADExposed and one onADClicked for each ad.
 */
package com.obvadex;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.NativeAdListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.entry;
import static com.obvadex.Waterfalls.slot;

/** The self-rendered native feed: each network's ads bound to the app's views, then the count split. */
public class NativeJobTest extends SdkTestBase {
    /**
     * Filled by Success so the test can bind every returned ad; load clears it together with
     * calls.
     */
    private final List<ObvaDexAdNativeData> ads = new ArrayList<>();

    @Test
    public void eachNativeNetworkDeliversTheAdsAskedForThatReportExposureAndClicks() throws Exception {
        // ZK serves one ad and entry 1 the rest; GDT or KS alone serve all
        startWith("{\"n-0-5\":[" + entry(0, slot(0)) + "," + entry(5, slot(5)) + "],\"n-0-16\":[" + entry(0, slot(0)) + "," + entry(16, slot(16)) + "],"
                + "\"n-5\":[" + entry(5, slot(5)) + "],\"n-16\":[" + entry(16, slot(16)) + "]}");
        // The expected getAdFrom sequence for three ads from each position.
        String[][] cases = {{"n-0-5", "0 5 5"}, {"n-0-16", "0 16 16"}, {"n-5", "5 5 5"}, {"n-16", "16 16 16"}};
        for (String[] c : cases) {
            Activity activity = load(c[0], 3);
            waitFor(() -> !calls.isEmpty());
            assertEquals(c[0], Arrays.asList("Success " + c[1]), calls);
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            for (ObvaDexAdNativeData ad : ads) {
                // Each ad's image URL must carry the slot of the network it reports, which ties
                // getAdFrom to the entry that served it.
                assertTrue(c[0] + " " + ad.getImgUrl(), ad.getImgUrl().contains(slot(ad.getAdFrom())));
                FrameLayout container = new FrameLayout(activity);
                // A fixed 300 by 200 container per ad gives the bound views a size inside the
                // Activity's content.
                root.addView(container, new FrameLayout.LayoutParams(300, 200));
                TextView title = new TextView(activity);
                title.setText(ad.getTitle());
                container.addView(title);
                ad.bindView(activity, container, new FrameLayout(activity), Collections.<View>singletonList(title), new NativeAdListener() {
                    @Override public void onADExposed() { calls.add("onADExposed"); }
                    @Override public void onADClicked() { calls.add("onADClicked"); }
                });
                // the app tells a ZK ad of its exposure and click; the networks' SDKs see them on the bound views
                ad.onADExposed(title);
                title.performClick();
                ad.onADClicked(title);
            }
            // Seven entries: the Success line plus one exposure and one click for each of the
            // three ads.
            waitFor(() -> calls.size() == 7);
            assertEquals(c[0], 3, Collections.frequency(calls, "onADExposed"));
            assertEquals(c[0], 3, Collections.frequency(calls, "onADClicked"));
        }
    }

    @Test
    public void successWaitsForEveryAdAskedForAcrossBothEntries() throws Exception {
        // s-zk-fails gives network 0 an empty slot so network 5 serves; s-ks-fails has a working
        // network 0 but a network-16 slot of "0"; s-all-fail leaves both slots empty.
        startWith("{\"s-zk-fails\":[" + entry(0, "") + "," + entry(5, slot(5)) + "],\"s-ks-fails\":[" + entry(0, slot(0)) + "," + entry(16, "0") + "],"
                + "\"s-all-fail\":[" + entry(0, "") + "," + entry(5, "") + "]}");
        // Expected outcomes: a failed first entry still yields two network-5 ads, a failed second
        // entry leaves only the one network-0 ad, and failure everywhere gives one OnFailed
        // carrying the last entry's error.
        String[][] cases = {{"s-zk-fails", "Success 5 5"}, {"s-ks-fails", "Success 0"}, {"s-all-fail", "OnFailed empty position id"}};
        for (String[] c : cases) {
            load(c[0], 3);
            waitFor(() -> !calls.isEmpty());
            assertEquals(c[0], Arrays.asList(c[1]), calls);
        }
    }

    /** Asks for count ads of the position from a new Activity; Success records the networks the ads came from. */
    private Activity load(String position, int count) {
        // Clearing here makes each case in a loop assert only on its own callbacks.
        calls.clear();
        ads.clear();
        // A new Activity for each load keeps the views bound in one case out of the next.
        Activity activity = activity();
        new ObvaDexMainSDK(activity, new ObvaDexAD.Builder().setPositionid(position).setAdCount(count).build(), new ObvaDexAdNative.ObvaDexNativesListener() {
            @Override public void Success(List<ObvaDexAdNativeData> list) {
                StringBuilder call = new StringBuilder("Success");
                for (ObvaDexAdNativeData ad : list) {
                    call.append(' ').append(ad.getAdFrom());
                }
                calls.add(call.toString());
                ads.addAll(list);
            }
            @Override public void OnFailed(String msg) { calls.add("OnFailed " + msg); }
        });
        return activity;
    }
}
