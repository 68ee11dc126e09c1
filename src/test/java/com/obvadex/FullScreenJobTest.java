/*
 * Drives full-screen video ads through ObvaDexMainSDK in two phases. A four-argument call preloads
 * a position under a MyObvaDexAdNative handle, and a two-argument call shows whatever that handle
 * holds. Every listener callback goes into the shared calls list, tagged with its position name,
 * and preload blocks until that position reports onVideoCached or an error. The assertions then
 * read the callback order, the handle's isPreLoadSuccess flag and
 * ObvaDexGlobal.preFSVideoAdTypeMap. That map ties each preloaded handle to a network tag, and the
 * tests expect the entry to disappear once the ad closes.
 */
package com.obvadex;

import android.app.Activity;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.entry;

/** Full-screen video preload then show: TT and KS. */
public class FullScreenJobTest extends SdkTestBase {
    /**
     * Set by start after the config is in place; every preload and show in a test uses this same
     * Activity.
     */
    private Activity activity;

    /**
     * preFSVideoAdTypeMap is static and outlives each test, so it is emptied here and every test
     * starts from an empty handle-to-tag table.
     */
    @Before
    public void clearTags() {
        ObvaDexGlobal.preFSVideoAdTypeMap.clear();
    }

    /**
     * Wraps the comma-joined position entries in braces to form one object of position id to
     * waterfall, e.g. "\"f3\":[...]" becomes {"f3":[...]}, before the Activity is created.
     */
    private void start(String positions) throws Exception {
        startWith("{" + positions + "}");
        activity = activity();
    }

    /**
     * Each callback records "<name> <callback>", and onError keeps only the numeric code, so
     * assertions compare exact sequences without depending on message text.
     */
    private ObvaDexAdNative.FullSreenVideoListener listener(final String name) {
        return new ObvaDexAdNative.FullSreenVideoListener() {
            @Override public void onError(int code, String msg) { calls.add(name + " onError " + code); }
            @Override public void onVideoLoad() { calls.add(name + " onVideoLoad"); }
            @Override public void onVideoCached() { calls.add(name + " onVideoCached"); }
            @Override public void onAdShow() { calls.add(name + " onAdShow"); }
            @Override public void onAdClick() { calls.add(name + " onAdClick"); }
            @Override public void onVideoComplete() { calls.add(name + " onVideoComplete"); }
            @Override public void onSkippedVideo() { calls.add(name + " onSkippedVideo"); }
            @Override public void onAdClose() { calls.add(name + " onAdClose"); }
        };
    }

    /** Preloads position under adNative, as the app does, and waits for onVideoCached or onError. */
    private MyObvaDexAdNative preload(final String position, MyObvaDexAdNative adNative) {
        // The built ad is kept on the handle because the two-argument show call later receives
        // nothing but the handle.
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid(position).build();
        adNative.obvaDexAD = ad;
        new ObvaDexMainSDK(activity, ad, listener(position), adNative);
        // Either outcome ends the wait, so failing positions return too and their recorded onError
        // code can be asserted.
        waitFor(() -> calls.contains(position + " onVideoCached") || calls.stream().anyMatch(c -> c.startsWith(position + " onError")));
        return adNative;
    }

    @Test
    public void eachNetworkPreloadsThenShowsThroughAndForgetsTheAd() throws Exception {
        // One position per network: f3 has a single network-3 entry and f16 a single network-16
        // entry, so the tag in the map shows which adapter served it.
        start("\"f3\":[" + entry(3, "103") + "],\"f16\":[" + entry(16, "1016") + "]");
        // Pairs each position with the tag expected in preFSVideoAdTypeMap after its preload:
        // network 3 gives TTFullScreen and network 16 gives KSFullScreen.
        String[][] networks = {{"f3", "TTFullScreen"}, {"f16", "KSFullScreen"}};
        for (String[] network : networks) {
            String name = network[0];
            MyObvaDexAdNative adNative = preload(name, new MyObvaDexAdNative());
            assertEquals(name, Arrays.asList("onVideoLoad", "onVideoCached"), callsOf(name));
            assertTrue(name, adNative.isPreLoadSuccess);
            assertEquals(name, network[1], ObvaDexGlobal.preFSVideoAdTypeMap.get(adNative));

            // The show call takes only the handle, so the ad played is the one the preload stored
            // for it.
            new ObvaDexMainSDK(activity, adNative);
            waitFor(() -> calls.contains(name + " onAdClose"));
            assertEquals(name, Arrays.asList("onVideoLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onAdClose"), callsOf(name));
            // Closing removes the handle from the map, and the repeated show below must then find
            // nothing to play.
            assertFalse(name, ObvaDexGlobal.preFSVideoAdTypeMap.containsKey(adNative));

            new ObvaDexMainSDK(activity, adNative);
            settle();
            // Five is the number of callbacks recorded up to onAdClose; any more would mean the
            // closed ad played again.
            assertEquals(name + " a second show plays nothing", 5, callsOf(name).size());
        }
    }

    @Test
    public void aFailedEntryHandsOverToTheNextNetworkEvenForAHandleReusedAfterClose() throws Exception {
        // f3 and f16 each have one working entry. w3 starts with a network-3 entry whose slot is
        // empty and falls back to network 16. w16 starts with a network-16 entry whose slot is "0"
        // and falls back to network 3. none has only failing entries.
        start("\"f3\":[" + entry(3, "103") + "],\"f16\":[" + entry(16, "1016") + "],"
                + "\"w3\":[" + entry(3, "") + "," + entry(16, "2016") + "],"
                + "\"w16\":[" + entry(16, "0") + "," + entry(3, "203") + "],"
                + "\"none\":[" + entry(3, "") + "," + entry(16, "0") + "]");
        // Each w position is expected to carry the other network's tag, which shows that its
        // fallback entry served the preload.
        String[][] networks = {{"3", "KSFullScreen"}, {"16", "TTFullScreen"}};
        for (String[] network : networks) {
            // The handle first goes through a full preload, show and close, so the w preload below
            // reuses a closed handle.
            MyObvaDexAdNative adNative = preload("f" + network[0], new MyObvaDexAdNative());
            new ObvaDexMainSDK(activity, adNative);
            waitFor(() -> calls.contains("f" + network[0] + " onAdClose"));

            String name = "w" + network[0];
            // Same handle, new position: the fallback still has to run and retag the handle in the
            // map.
            preload(name, adNative);
            assertEquals(name, Arrays.asList("onVideoLoad", "onVideoCached"), callsOf(name));
            assertEquals(name, network[1], ObvaDexGlobal.preFSVideoAdTypeMap.get(adNative));
        }

        MyObvaDexAdNative adNative = preload("none", new MyObvaDexAdNative());
        // With every entry failing, exactly one onError arrives and the handle never enters the
        // map.
        assertEquals(Arrays.asList("onError 100014"), callsOf("none"));
        assertFalse(ObvaDexGlobal.preFSVideoAdTypeMap.containsKey(adNative));
    }

    @Test
    public void requestAndAdapterErrorsReachTheListener() throws Exception {
        // gdt gives network 5 a full-screen request, which is expected to fail with 100020; ks
        // gives network 16 a non-numeric slot, which is expected to fail inside the adapter with
        // 100068.
        start("\"gdt\":[" + entry(5, "105") + "],\"ks\":[" + entry(16, "not-a-number") + "]");
        preload("unknown", new MyObvaDexAdNative());
        assertEquals("no entries", Arrays.asList("onError 100014"), callsOf("unknown"));
        // An empty position id is expected to get the same code as an unknown one.
        preload("", new MyObvaDexAdNative());
        assertEquals("no position id", Arrays.asList("onError 100014"), callsOf(""));
        preload("gdt", new MyObvaDexAdNative());
        assertEquals("a network without full-screen", Arrays.asList("onError 100020"), callsOf("gdt"));
        preload("ks", new MyObvaDexAdNative());
        assertEquals("KS adapter exception", Arrays.asList("onError 100068"), callsOf("ks"));
    }
}
