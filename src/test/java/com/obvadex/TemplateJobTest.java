/*
 * Loads template feed positions through ObvaDexMainSDK with a listener that renders the first view
 * it is handed and adds it to a container in a new Activity. The first test checks, for each
 * listed network, that the slot text shows and that exposure and a click are reported. The second
 * builds waterfalls with failing entries: a later working entry must serve without any error
 * reaching the app, and when all entries fail only the last one's error must arrive.
 */
package com.obvadex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvadex.Waterfalls.entry;
import static com.obvadex.Waterfalls.positions;
import static com.obvadex.Waterfalls.slot;
import static com.obvadex.Waterfalls.texts;

/** The template (express) feed: each network, then its waterfall. */
public class TemplateJobTest extends SdkTestBase {

    @Test
    public void eachTemplateNetworkHandsTheAppAViewThatShowsTheAd() throws Exception {
        // ad_from codes, each with its own "t-<code>" position and slot "42xx".
        int[] networks = {5, 3, 16};
        startWith(positions("t-", networks));
        for (int from : networks) {
            FrameLayout container = load("t-" + from);
            // Stops on an error too, so a failing network shows its message in the assertion.
            waitFor(() -> calls.contains("onADExposure") || calls.toString().contains("onAdError"));
            assertTrue("network " + from + " shows " + texts(container), texts(container).contains(slot(from)));
            // The first child is the view onADLoaded added.
            container.getChildAt(0).performClick();
            waitFor(() -> calls.contains("onADClicked"));
            // "onADLoaded 1" means one view was handed over, as the listener records the list
            // size.
            assertEquals("network " + from, Arrays.asList("onADLoaded 1", "onADExposure", "onADClicked"), calls);
        }
    }

    @Test
    public void aFailureMovesOnToTheNextEntryOfAnyNetworkAndTheLastReachesTheApp() throws Exception {
        // TT fails to load, then KS (after the first entry) throws on its slot id, then GDT serves
        startWith("{\"t-fall\":[" + entry(3, "") + "," + entry(16, "x") + "," + entry(5, slot(5)) + "],"
                + "\"t-end\":[" + entry(5, "") + "," + entry(16, "0") + "]}");
        // Both earlier entries fail, so exposure can come only from entry 5, whose slot text is
        // checked below.
        FrameLayout container = load("t-fall");
        waitFor(() -> calls.contains("onADExposure") || calls.toString().contains("onAdError"));
        // Neither failure reaches the app: no onAdError comes before the loaded view.
        assertEquals(Arrays.asList("onADLoaded 1", "onADExposure"), calls);
        assertTrue(texts(container), texts(container).contains(slot(5)));

        load("t-end");
        // Waits for the first call, so an error from the first entry would show up here in place
        // of the expected one.
        waitFor(() -> !calls.isEmpty());
        // The app gets one error, for the entry with code 16 and slot "0".
        assertEquals("the last entry's message", Arrays.asList("onAdError posId is empty"), calls);
    }

    /** Loads the position in a new Activity; the app puts the loaded view into the returned container. */
    private FrameLayout load(String position) {
        calls.clear();
        final FrameLayout container = container();
        // Express size of 300 by 200, passed to the networks' template ads.
        ObvaDexAD ad = new ObvaDexAD.Builder().setPositionid(position).setExpressViewWidth(300).setExpressViewHeight(200).build();
        new ObvaDexMainSDK((Activity) container.getContext(), ad, new ObvaDexAdNative.ObvaDexTemplateListener() {
            @Override public void onADLoaded(List<ObvaDexAdView> views) {
                calls.add("onADLoaded " + views.size());
                // render is called before the view is added to the container, so the view shows
                // the ad once it is on screen.
                views.get(0).render();
                container.addView(views.get(0).getView());
            }
            @Override public void onAdError(String msg) { calls.add("onAdError " + msg); }
            @Override public void onADExposure() { calls.add("onADExposure"); }
            @Override public void onADClicked() { calls.add("onADClicked"); }
            @Override public void onAdClose() { calls.add("onAdClose"); }
        });
        return container;
    }
}
