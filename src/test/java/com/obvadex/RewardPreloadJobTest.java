/*
 * Covers reward video preload and show. A four-argument ObvaDexMainSDK call loads a position into
 * a MyObvaDexAdNative handle and reports onADLoad then onVideoCached. A three-argument call with
 * the handle's stored ad plays it. ObvaDexGlobal.preAdTypeMap ties each loaded handle to its
 * network's tag, and closing the ad removes that entry so a later show does nothing. The tests
 * also cover waterfall fallback, reused, never-loaded or failed handles, refused rewards, two
 * network-18 loads at once, a show that races a reload, and a skipped network-3 video.
 */
package com.obvadex;

import android.app.Activity;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.bean.NewAdInfo;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.CacheCallBack;
import com.obvadex.mediation.adcache.GdtRewardVideoCache;
import com.obvadex.mediation.adcache.RewardVideoPreloader;
import com.obvadex.mediation.util.AdInfoParser;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.entry;

/** Reward video preload (cache) then show, for every network of the cache waterfall. */
public class RewardPreloadJobTest extends SdkTestBase {
    /**
     * The network ids under test. TAGS is index-aligned with it, so NETWORKS[i] must leave TAGS[i]
     * in preAdTypeMap; e.g. 11 maps to OptGDT.
     */
    private static final int[] NETWORKS = {0, 3, 5, 11, 12, 16, 18, 19};
    private static final String[] TAGS = {"ObvaDex", "TT", "GDT", "OptGDT", "OptTT", "KS", "SigMob", "MTG"};
    /**
     * The callbacks of a complete playback that follow the two load callbacks: shown, finished,
     * reward granted, closed.
     */
    private static final List<String> PLAY = Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true", "onAdClose");

    /**
     * Created once per test by start, so every preload and show uses the same Activity.
     */
    private Activity activity;

    @Before
    public void clearTags() {
        // preAdTypeMap is static, so it is emptied before each test.
        ObvaDexGlobal.preAdTypeMap.clear();
    }

    private void start(String positions) throws Exception {
        startWith("{" + positions + "}");
        activity = activity();
    }

    /**
     * onRewardVerify records its flag, so tests can tell a granted reward (true) from a refused
     * one (false).
     */
    private ObvaDexAdNative.RewardVideoAdCacheListener listener(final String name) {
        return new ObvaDexAdNative.RewardVideoAdCacheListener() {
            @Override public void onError(int code, String msg) { calls.add(name + " onError " + code); }
            @Override public void onADLoad() { calls.add(name + " onADLoad"); }
            @Override public void onVideoCached() { calls.add(name + " onVideoCached"); }
            @Override public void onAdShow() { calls.add(name + " onAdShow"); }
            @Override public void onAdVideoBarClick() { calls.add(name + " onAdVideoBarClick"); }
            @Override public void onVideoComplete() { calls.add(name + " onVideoComplete"); }
            @Override public void onRewardVerify(boolean verified) { calls.add(name + " onRewardVerify " + verified); }
            @Override public void onAdClose() { calls.add(name + " onAdClose"); }
        };
    }

    /** Preloads position under adNative, as the app does, and waits for onVideoCached or onError. */
    private MyObvaDexAdNative preload(final String position, MyObvaDexAdNative adNative) {
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid(position).build();
        adNative.obvaDexAD = ad;
        // Passing the handle ties the load to it; the wait below stops on either outcome.
        new ObvaDexMainSDK(activity, ad, listener(position), adNative);
        waitFor(() -> calls.contains(position + " onVideoCached") || calls.stream().anyMatch(c -> c.startsWith(position + " onError")));
        return adNative;
    }

    private void show(MyObvaDexAdNative adNative) {
        // Shows the ad stored on the handle; tests expect nothing to play for a handle that never
        // loaded, failed or already closed.
        new ObvaDexMainSDK(activity, adNative.obvaDexAD, adNative);
    }

    @Test
    public void eachNetworkPreloadsThenShowsThroughAndForgetsTheAd() throws Exception {
        StringBuilder positions = new StringBuilder();
        // Builds one position per network, named r plus the id with slot "10" plus the id; e.g.
        // network 12 gives "r12" with slot "1012".
        for (int from : NETWORKS) {
            positions.append(positions.length() > 0 ? "," : "").append("\"r").append(from).append("\":[").append(entry(from, "10" + from)).append(']');
        }
        start(positions.toString());
        for (int i = 0; i < NETWORKS.length; i++) {
            String name = "r" + NETWORKS[i];
            MyObvaDexAdNative adNative = preload(name, new MyObvaDexAdNative());
            assertEquals(name, Arrays.asList("onADLoad", "onVideoCached"), callsOf(name));
            assertTrue(name, adNative.isPreLoadSuccess);
            // The tag records which network loaded the handle; the show below must remove it.
            assertEquals(name, TAGS[i], ObvaDexGlobal.preAdTypeMap.get(adNative));

            show(adNative);
            waitFor(() -> calls.contains(name + " onAdClose"));
            List<String> heard = callsOf(name);
            // The first two recorded callbacks are the load ones, so everything after them must be
            // exactly PLAY.
            assertEquals(name, PLAY, heard.subList(2, heard.size()));
            assertFalse(name, ObvaDexGlobal.preAdTypeMap.containsKey(adNative));

            show(adNative);
            settle();
            // Six is the two load callbacks plus the four of PLAY; a seventh would mean the closed
            // ad played again.
            assertEquals(name + " a second show plays nothing", 6, callsOf(name).size());
        }
    }

    @Test
    public void aFailedEntryHandsOverToTheNextNetworkAndTheLastFailureReachesTheListener() throws Exception {
        // none has only a network-3 entry with an empty slot. Each w position puts that same
        // failing entry before the tested network's entry, whose slot is "20" plus its id.
        StringBuilder positions = new StringBuilder("\"none\":[" + entry(3, "") + "]");
        for (int from : NETWORKS) {
            positions.append(",\"w").append(from).append("\":[").append(entry(3, "")).append(',').append(entry(from, "20" + from)).append(']');
        }
        start(positions.toString());
        for (int i = 0; i < NETWORKS.length; i++) {
            String name = "w" + NETWORKS[i];
            MyObvaDexAdNative adNative = preload(name, new MyObvaDexAdNative());
            assertEquals(name, Arrays.asList("onADLoad", "onVideoCached"), callsOf(name));
            // The tag must match the second entry's network; for w3 both entries are network 3 and
            // the tag is still TT.
            assertEquals(name, TAGS[i], ObvaDexGlobal.preAdTypeMap.get(adNative));
        }

        MyObvaDexAdNative adNative = preload("none", new MyObvaDexAdNative());
        assertEquals(Arrays.asList("onError 100014"), callsOf("none"));
        // A failed preload leaves isPreLoadSuccess false and adds no map entry.
        assertFalse(adNative.isPreLoadSuccess);
        assertFalse(ObvaDexGlobal.preAdTypeMap.containsKey(adNative));
    }

    @Test
    public void aShowWithNothingPreloadedForTheHandleDoesNothing() throws Exception {
        start("\"r3\":[" + entry(3, "103") + "],\"none\":[" + entry(3, "") + "]");
        // This handle is never preloaded: its ad is set by hand, so the show finds nothing stored
        // for it.
        MyObvaDexAdNative never = new MyObvaDexAdNative();
        never.obvaDexAD = new ObvaDexAD.Builder().setPositionid("r3").build();
        show(never);

        MyObvaDexAdNative failed = preload("none", new MyObvaDexAdNative());
        MyObvaDexAdNative loaded = preload("r3", new MyObvaDexAdNative());
        // Neither show may play the ad loaded under another handle, even though never names the
        // same r3 position.
        show(never);
        show(failed);
        settle();
        // The loaded handle keeps its map entry and callbacks, and the final show still plays it.
        assertEquals("the preloaded ad stays", "TT", ObvaDexGlobal.preAdTypeMap.get(loaded));
        assertEquals(Arrays.asList("onADLoad", "onVideoCached"), callsOf("r3"));

        show(loaded);
        waitFor(() -> calls.contains("r3 onAdClose"));
    }

    @Test
    public void aHandleReusedAfterCloseStartsAfreshSoItsFailedLoadGoesDownTheWaterfall() throws Exception {
        // Networks for which a reused handle is retested.
        int[] failing = {3, 5, 18, 19};
        StringBuilder positions = new StringBuilder();
        // Each network gets r<id>, a single working entry, and again<id>, an empty-slot entry of
        // that network followed by network 0 with slot 300.
        for (int from : failing) {
            positions.append(positions.length() > 0 ? "," : "")
                    .append("\"r").append(from).append("\":[").append(entry(from, "10" + from)).append("],")
                    .append("\"again").append(from).append("\":[").append(entry(from, "")).append(',').append(entry(0, "300")).append(']');
        }
        start(positions.toString());
        for (int from : failing) {
            MyObvaDexAdNative adNative = preload("r" + from, new MyObvaDexAdNative());
            show(adNative);
            waitFor(() -> calls.contains("r" + from + " onAdClose"));

            // The closed handle loads the failing position, so the load must fall through to
            // network 0 and tag the handle ObvaDex.
            preload("again" + from, adNative);
            assertEquals("network " + from, Arrays.asList("onADLoad", "onVideoCached"), callsOf("again" + from));
            assertEquals("network " + from, "ObvaDex", ObvaDexGlobal.preAdTypeMap.get(adNative));
        }
    }

    @Test
    public void aRewardTheNetworkRefusesReachesTheListenerAsRefused() throws Exception {
        // The flag is on only around start and reset in finally, so a failure there cannot leave
        // it on for other tests.
        DnGlobal.isTestEV = true;
        try {
            start("\"r0\":[" + entry(0, "100") + "],\"r3\":[" + entry(3, "103") + "]");
        } finally {
            DnGlobal.isTestEV = false;
        }
        // ZK in test mode grants no reward; TT's reward check refuses a negative amount.
        MyObvaDexAdNative zk = preload("r0", new MyObvaDexAdNative());
        MyObvaDexAdNative tt = new MyObvaDexAdNative();
        // Loaded by hand instead of through preload, because this ad needs setRewardAmount(-1) and
        // preload builds its own ad.
        tt.obvaDexAD = new ObvaDexAD.Builder().setPositionid("r3").setRewardAmount(-1).build();
        new ObvaDexMainSDK(activity, tt.obvaDexAD, listener("r3"), tt);
        waitFor(() -> calls.contains("r3 onVideoCached"));
        show(zk);
        show(tt);
        // Both ads are shown back to back, and each listener must still see its own close.
        waitFor(() -> calls.contains("r0 onAdClose") && calls.contains("r3 onAdClose"));
        assertTrue(callsOf("r0").contains("onRewardVerify false"));
        assertTrue(callsOf("r3").contains("onRewardVerify false"));
    }

    @Test
    public void twoSigMobPositionsLoadedTogetherEachHearTheirOwnAd() throws Exception {
        // Two network-18 positions with different slots, so each handle's callbacks can be checked
        // against its own position name.
        start("\"s1\":[" + entry(18, "1018") + "],\"s2\":[" + entry(18, "2018") + "]");
        MyObvaDexAdNative first = new MyObvaDexAdNative();
        MyObvaDexAdNative second = new MyObvaDexAdNative();
        first.obvaDexAD = new ObvaDexAD.Builder().setPositionid("s1").build();
        second.obvaDexAD = new ObvaDexAD.Builder().setPositionid("s2").build();
        new ObvaDexMainSDK(activity, first.obvaDexAD, listener("s1"), first);
        new ObvaDexMainSDK(activity, second.obvaDexAD, listener("s2"), second);
        Thread.sleep(500); // both answers wait on the main looper, so the second load starts before the first has loaded
        waitFor(() -> calls.contains("s1 onVideoCached") && calls.contains("s2 onVideoCached"));
        show(first);
        show(second);
        waitFor(() -> calls.contains("s1 onAdClose") && calls.contains("s2 onAdClose"));
        for (String name : new String[]{"s1", "s2"}) {
            List<String> heard = callsOf(name);
            // Each listener gets its own two load callbacks and a full PLAY, with nothing from the
            // other position mixed in.
            assertEquals(name, Arrays.asList("onADLoad", "onVideoCached"), heard.subList(0, 2));
            assertEquals(name, PLAY, heard.subList(2, heard.size()));
        }
    }

    @Test
    public void aShowBeforeTheHandlesNextLoadHasLoadedPlaysNothing() throws Exception {
        start("\"r5\":[" + entry(5, "105") + "],\"r12\":[" + entry(12, "1012") + "]");
        // Records only failures; success is ignored because the listener already records
        // onVideoCached.
        CacheCallBack noted = new CacheCallBack() {
            @Override public void success() { }
            @Override public void fail(String msg) { calls.add("fail " + msg); }
        };
        for (int from : new int[]{5, 12}) {
            String name = "r" + from;
            MyObvaDexAdNative adNative = preload(name, new MyObvaDexAdNative());
            show(adNative);
            waitFor(() -> calls.contains(name + " onAdClose"));

            // The closed handle is loaded again and shown before the new ad's load callback runs.
            NewAdInfo.DataBean bean = AdInfoParser.parse("{\"data\":[" + entry(from, "10" + from) + "]}").getData().get(0);
            // Network 5 goes through GdtRewardVideoCache and network 12 through
            // RewardVideoPreloader, each calling load and then show at once on the closed handle.
            if (from == 5) {
                GdtRewardVideoCache.getInstance().loadCache(activity, adNative.obvaDexAD, bean, "again", adNative, listener("again" + from), noted);
                GdtRewardVideoCache.getInstance().showCache(activity, adNative.obvaDexAD, adNative);
            } else {
                RewardVideoPreloader.getInstance().preloadRewardVideo(activity, adNative.obvaDexAD, bean, "again", adNative, listener("again" + from), noted);
                RewardVideoPreloader.getInstance().showRewardVideo(activity, adNative.obvaDexAD, adNative);
            }
            settle();
            // Only the load callbacks may appear: the show came before the new ad loaded, and it
            // must not play that ad after settle either.
            assertEquals("network " + from, Arrays.asList("onADLoad", "onVideoCached"), callsOf("again" + from));
        }
    }

    @Test
    public void aSkippedTtVideoIsClosedOnceForTheApp() throws Exception {
        start("\"r3\":[" + entry(3, "103") + "]");
        MyObvaDexAdNative tt = new MyObvaDexAdNative();
        tt.obvaDexAD = new ObvaDexAD.Builder().setPositionid("r3").build();
        // the user skips the video as it shows, then closes its page
        new ObvaDexMainSDK(activity, tt.obvaDexAD, skippingOnShow(ObvaDexAdNative.RewardVideoAdCacheListener.class, listener("r3"), activity), tt);
        // The wrapped listener still records through listener("r3"), so waiting on its
        // onVideoCached works as in preload.
        waitFor(() -> calls.contains("r3 onVideoCached"));
        show(tt);
        waitFor(() -> calls.contains("r3 onAdClose"));
        settle();
        // A skipped playback must give exactly one onAdClose after onAdShow, with no
        // onVideoComplete and no onRewardVerify.
        assertEquals(Arrays.asList("onADLoad", "onVideoCached", "onAdShow", "onAdClose"), callsOf("r3"));
    }
}
