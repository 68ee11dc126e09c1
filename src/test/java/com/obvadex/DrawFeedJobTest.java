/*
 * Tests the draw feed with a listener that records each callback into calls, registers an
 * interaction listener on every delivered ad, renders it and adds its view to a fresh container.
 * The first test loads two ads from each of networks 3 and 16, expects the render and show
 * sequence, clicks the second view, checks the shown slot text and waits for "exads" and "ckads"
 * reports. The second checks that a failing entry falls through to the next one, and that when the
 * last entry fails the app gets onError. The third loads with width -1 and expects onRenderFail
 * 1002 at the app and a "rade" report with that code.
 */
package com.obvadex;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexExpressDrawFeedAd;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.entry;
import static com.obvadex.Waterfalls.positions;
import static com.obvadex.Waterfalls.reported;
import static com.obvadex.Waterfalls.slot;
import static com.obvadex.Waterfalls.texts;

/** The draw feed: each network's ads render and report, then the waterfall. */
public class DrawFeedJobTest extends SdkTestBase {
    /**
     * Extra info of the first ad from the latest load; only the network 3 case reads it.
     */
    private Map<String, Object> mediaExtra;

    @Test
    public void eachDrawNetworkDeliversAdsThatRenderAndReport() throws Exception {
        int[] networks = {3, 16};
        // Each network gets its own position, "d-" followed by the network number, loaded in turn
        // by the loop.
        startWith(positions("d-", networks));
        for (int from : networks) {
            FrameLayout container = load("d-" + from, 2, 300);
            // An onError also ends the wait, so a failure reaches the assertEquals below with the
            // calls that happened.
            waitFor(() -> calls.stream().filter("onAdShow"::equals).count() == 2 || calls.toString().contains("onError"));
            // Views are added in ad order into a fresh container, so child 1 is the second ad.
            container.getChildAt(1).performClick();
            waitFor(() -> calls.contains("onAdClicked"));
            // only the TT ads report their render
            List<String> expected = from == 3
                    ? Arrays.asList("onDrawFeedAdLoad 2 3 3", "onRenderSuccess", "onAdShow", "onRenderSuccess", "onAdShow", "onAdClicked")
                    : Arrays.asList("onDrawFeedAdLoad 2 16 16", "onAdShow", "onAdShow", "onAdClicked");
            assertEquals("network " + from, expected, calls);
            assertTrue("network " + from + " shows " + texts(container), texts(container).contains(slot(from) + " #1"));
            if (from == 3) {
                assertEquals("the TT ad's extra info", slot(3), mediaExtra.get("code_id"));
            }
            final int network = from;
            waitFor(() -> reported(server, "exads", "d-" + network, network, null) && reported(server, "ckads", "d-" + network, network, null));
        }
    }

    @Test
    public void aFailureMovesOnToTheNextEntryAndTheLastReachesTheApp() throws Exception {
        // "d-fall" has a network 3 entry with an empty slot, then a network 16 entry with a slot;
        // "d-end" has two network 3 entries, both with an empty slot.
        startWith("{\"d-fall\":[" + entry(3, "") + "," + entry(16, slot(16)) + "],\"d-end\":[" + entry(3, "") + "," + entry(3, "") + "]}");
        load("d-fall", 1, 300);
        waitFor(() -> calls.contains("onAdShow") || calls.toString().contains("onError"));
        // Count 1, and adFrom 16 both from the callback and from the ad, show that the failed
        // network 3 entry handed over to network 16.
        assertEquals(Arrays.asList("onDrawFeedAdLoad 1 16 16", "onAdShow"), calls);

        // the failure of the last entry
        load("d-end", 1, 300);
        waitFor(() -> !calls.isEmpty());
        // The first empty entry only moves the load on, so the app sees a single onError, from the
        // last entry.
        assertEquals(Arrays.asList("onError 1001 empty code id"), calls);
    }

    @Test
    public void aRenderFailureReachesTheAppAndTheServer() throws Exception {
        startWith("{\"d-render\":[" + entry(3, slot(3)) + "]}");
        // Width -1 is what drives the render failure expected below.
        load("d-render", 1, -1);
        waitFor(() -> calls.toString().contains("onRender") || calls.toString().contains("onError"));
        assertEquals(Arrays.asList("onDrawFeedAdLoad 1 3 3", "onRenderFail 1002"), calls);
        // The render failure's code 1002 must also appear in the "rade" report for the position
        // and network 3.
        waitFor(() -> reported(server, "rade", "d-render", 3, "1002"));
    }

    /** Loads count ads of the width into a new Activity, where the app renders each into the returned container. */
    private FrameLayout load(String position, int count, float width) {
        calls.clear();
        final FrameLayout container = container();
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid(position).setAdCount(count).setExpressViewWidth(width).setExpressViewHeight(500).build();
        // The cast requires container() to build the layout on an Activity context.
        new ObvaDexMainSDK((Activity) container.getContext(), ad, new ObvaDexAdNative.DrawFeedAdListener() {
            @Override public void onDrawFeedAdLoad(List<ObvaDexExpressDrawFeedAd> ads, int adFrom) {
                // For example, two ads from network 3 record "onDrawFeedAdLoad 2 3 3": the count,
                // the callback's adFrom and the first ad's adFrom.
                calls.add("onDrawFeedAdLoad " + ads.size() + " " + adFrom + " " + ads.get(0).adFrom());
                mediaExtra = ads.get(0).getMediaExtraInfo();
                for (ObvaDexExpressDrawFeedAd drawAd : ads) {
                    drawAd.setExpressInteractionListener(new ObvaDexExpressDrawFeedAd.ExpressAdInteractionListener() {
                        @Override public void onAdClicked() { calls.add("onAdClicked"); }
                        @Override public void onAdShow() { calls.add("onAdShow"); }
                        @Override public void onRenderFail(View view, String msg, int code) { calls.add("onRenderFail " + code); }
                        @Override public void onRenderSuccess(View view, float w, float h) { calls.add("onRenderSuccess"); }
                    });
                    // The interaction listener is set before render, so the render callbacks are
                    // recorded.
                    drawAd.render();
                    container.addView(drawAd.getExpressAdView());
                }
            }
            // Records the code and message, e.g. "onError 1001 empty code id".
            @Override public void onError(int code, String msg) { calls.add("onError " + code + " " + msg); }
        });
        return container;
    }
}
