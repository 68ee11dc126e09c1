/*
 * Checks that an HTTP 500 answer to the position request makes each ad type reload from the answer
 * it last saved for its own type. Each Case holds a type's load call, the callback prefix that
 * means the ad came, and the slot the replay must load first. The test loads all five types
 * against a good position ("zk-gdt" or "tt-ks"), waiting each time for the callback and for the
 * shared pool to drain so the answer is stored. It then loads each type against "down" and
 * requires the same callback plus a "radac" event for the expected slot among that load's server
 * events.
 */
package com.obvadex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.MyObvaDexAdNative;
import com.obvadex.sdkutils.ThreadPoolUtils;
import com.obvadex.start.ObvaDexMainSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertTrue;

/** An HTTP 500 answer replays the last good answer of the same ad type, not that of another type. */
public class CachedFallbackTest extends SdkTestBase {
    /**
     * "down" holds no entries, only 500; the second pass loads every type against it.
     */
    private static final String POSITIONS = "{"
            + "\"zk-gdt\":[{\"ad_from\":0,\"unionInfo\":{\"positionId\":\"zk-slot\"}},"
            + "{\"ad_from\":5,\"unionInfo\":{\"appId\":\"gdt-app\",\"positionId\":\"gdt-slot\"}}],"
            + "\"tt-ks\":[{\"ad_from\":3,\"unionInfo\":{\"appId\":\"tt-app\",\"positionId\":\"tt-slot\"}},"
            + "{\"ad_from\":16,\"unionInfo\":{\"appId\":\"ks-app\",\"positionId\":\"ks-slot\"}}],"
            + "\"down\":500}";

    /** One ad type: its load call, the call that tells the app the ad came, and the slot the replay must load. */
    private abstract class Case {
        /**
         * Names the case in the failure message.
         */
        final String name;
        /**
         * Position loaded in the first pass, whose answer the type saves.
         */
        final String good;
        /**
         * Prefix of the recorded call that means the ad came.
         */
        final String loaded;
        /**
         * slotid that a "radac" event of the replayed load must carry.
         */
        final String replayedSlot;

        Case(String name, String good, String loaded, String replayedSlot) {
            this.name = name;
            this.good = good;
            this.loaded = loaded;
            this.replayedSlot = replayedSlot;
        }

        /**
         * Finishes the shared builder with the type's own settings and starts the load.
         */
        abstract void load(Activity activity, ObvaDexAD.Builder ad);
    }

    @Test
    public void anHttpErrorReplaysTheLastGoodAnswerOfEachType() throws Exception {
        startWith(POSITIONS);
        Case[] cases = {
                // these drop the cached entry 0 and load entry 1
                new Case("interstitial", "zk-gdt", "showAd", "gdt-slot") {
                    void load(Activity activity, ObvaDexAD.Builder ad) {
                        new ObvaDexMainSDK(activity, ad.build(), recording(ObvaDexAdNative.ObvadexInterstitialADListener.class));
                    }
                },
                new Case("banner", "zk-gdt", "showAd", "gdt-slot") {
                    void load(Activity activity, ObvaDexAD.Builder ad) {
                        new ObvaDexMainSDK(activity, ad.setView(new FrameLayout(activity)).build(), recording(ObvaDexAdNative.ObvaDexBannerADListener.class));
                    }
                },
                new Case("reward preload", "zk-gdt", "onADLoad", "gdt-slot") {
                    void load(Activity activity, ObvaDexAD.Builder ad) {
                        MyObvaDexAdNative adNative = new MyObvaDexAdNative();
                        adNative.obvaDexAD = ad.build();
                        // The preload cases pass a MyObvaDexAdNative holding the same built ad as
                        // the extra constructor argument.
                        new ObvaDexMainSDK(activity, adNative.obvaDexAD, recording(ObvaDexAdNative.RewardVideoAdCacheListener.class), adNative);
                    }
                },
                // these replay the whole cached list
                new Case("draw", "tt-ks", "onDrawFeedAdLoad", "tt-slot") {
                    void load(Activity activity, ObvaDexAD.Builder ad) {
                        new ObvaDexMainSDK(activity, ad.setAdCount(2).build(), recording(ObvaDexAdNative.DrawFeedAdListener.class));
                    }
                },
                new Case("full-screen preload", "tt-ks", "onVideoLoad", "tt-slot") {
                    void load(Activity activity, ObvaDexAD.Builder ad) {
                        MyObvaDexAdNative adNative = new MyObvaDexAdNative();
                        adNative.obvaDexAD = ad.setOrientation(1).build();
                        new ObvaDexMainSDK(activity, adNative.obvaDexAD, recording(ObvaDexAdNative.FullSreenVideoListener.class), adNative);
                    }
                },
        };
        for (Case c : cases) {
            // Cleared so loaded only sees this case's callbacks.
            calls.clear();
            c.load(activity(), new ObvaDexAD.Builder().setPositionid(c.good).setExpressViewWidth(300).setExpressViewHeight(200));
            waitFor(() -> loaded(c.loaded));
            // the answer is saved on the pool
            ThreadPoolExecutor pool = ThreadPoolUtils.getInstance().executor;
            // Both checks are needed because a task can sit queued while no thread is active yet.
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
        // each type replays its own answer, whatever the other types saved after it
        for (Case c : cases) {
            calls.clear();
            // Events before this mark belong to earlier loads, so only the newer ones are
            // searched.
            int before = server.events().size();
            c.load(activity(), new ObvaDexAD.Builder().setPositionid("down").setExpressViewWidth(300).setExpressViewHeight(200));
            // Any callback starting with "on" and containing "rror" also ends the wait, so a
            // failed replay stops early and the assert reports the calls.
            waitFor(() -> loaded(c.loaded) || calls.stream().anyMatch(call -> call.startsWith("on") && call.contains("rror")));
            assertTrue(c.name + " got " + calls, loaded(c.loaded));
            waitFor(() -> {
                List<String> events = server.events();
                return radac(events.subList(before, events.size()), c.replayedSlot);
            });
        }
    }

    /**
     * Prefix match, since a recorded call may carry arguments after the callback name.
     */
    private boolean loaded(String call) {
        return calls.stream().anyMatch(c -> c.startsWith(call));
    }

    /**
     * True when some body parses as an action with actname "radac" and the given slotid; optString
     * gives an empty string when slotid is absent, so such bodies never match.
     */
    private static boolean radac(List<String> events, String slot) {
        for (String body : events) {
            try {
                JSONObject action = Waterfalls.action(body);
                if ("radac".equals(action.getString("actname")) && slot.equals(action.optString("slotid"))) {
                    return true;
                }
            } catch (Exception e) {
                // not an event of this load
            }
        }
        return false;
    }
}
