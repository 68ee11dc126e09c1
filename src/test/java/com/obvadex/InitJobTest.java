/*
 * Exercises SDK initialization through the four-argument ObvaDexMainSDK constructor against a
 * local server. Init fills device fields, fetches the init config, caches it through SdkCacheUtils
 * and is expected to set DnGlobal.initOptSuccess. Three cache keys held in DnGlobal (the use flag,
 * its timestamp and the cached body) decide whether a fetch happens, and server.initRequests
 * counts the fetches. A cached config with openWindow set makes init show the float ball, whose
 * menu displays the method-call log.
 */
package com.obvadex;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.floatwindow.manager.FloatWindowManager;
import com.obvadex.floatwindow.manager.ViewManager;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.start.ObvaDexMainSDK;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitJobTest extends SdkTestBase {
    /**
     * usecache is 1 and the connect timeout is 7000 ms; the timeout doubles as a marker to look
     * for in the cached body and in DnGlobal.
     */
    private static final String CONFIG = "{\"init\":{\"httpConnectTimeOut\":7000},\"usecache\":1}";

    @After
    public void closeWindow() {
        // openWindow lives on the DnGlobal singleton, so it is reset to keep a window-enabling
        // config from reaching later tests.
        DnGlobal.getInstance().openWindow = 0;
    }

    @Test
    public void initFillsTheDeviceFetchesAndCachesTheConfigAndInitsTheNetworks() throws Exception {
        startServer(CONFIG);
        // Cleared first, so the final wait shows that this init set the flag, not an earlier test.
        DnGlobal.getInstance().initOptSuccess = false;

        new ObvaDexMainSDK(app, false, "publisher", "key");

        assertEquals(app.getPackageName(), ObvaDexGlobal.getInstance().packagename);
        assertFalse(ObvaDexGlobal.getInstance().suuid.isEmpty());
        waitFor(() -> SdkCacheUtils.getInstance().getValue(DnGlobal.getInstance().initGetValueKey).contains("7000"));
        assertEquals(7000, DnGlobal.getInstance().httpConnectTimeOut);
        // Exactly one fetch is expected, because nothing was cached before this init.
        assertEquals(1, server.initRequests());
        waitFor(() -> DnGlobal.getInstance().initOptSuccess);
    }

    @Test
    public void initSkipsTheFetchOnlyWhileAFreshNonEmptyConfigIsCached() throws Exception {
        startServer("{\"init\":{},\"usecache\":5}");
        // Called before the test writes cache values itself, ahead of any SDK init.
        DeviceInfoUtils.initStoragePath(app);
        SdkCacheUtils cache = SdkCacheUtils.getInstance();
        DnGlobal global = DnGlobal.getInstance();
        // Seconds since the epoch, the unit in which this test writes the cache timestamp.
        int now = (int) (System.currentTimeMillis() / 1000);

        // Case one: use flag 1, a timestamp of now and a non-empty OK body, so init reads the
        // cache and makes no request.
        cache.setIntValue(global.useCacheKey, 1);
        cache.setIntValue(global.useCacheTimeKey, now);
        cache.setValue(global.initGetValueKey, "{\"msg\":\"OK\",\"data\":{\"init\":{}}}");
        new ObvaDexMainSDK(app, false, "publisher", "key");
        Thread.sleep(300);
        assertEquals("fresh cache", 0, server.initRequests());

        // Case two: use flag 0 disables the cache, so this init fetches.
        cache.setIntValue(global.useCacheKey, 0);
        new ObvaDexMainSDK(app, false, "publisher", "key");
        // the first run's answer marks the cache unusable
        waitFor(() -> cache.getIntValue(global.useCacheKey, 0) == -1);

        cache.setIntValue(global.useCacheKey, 1);
        // Case three: a timestamp twelve hours and one second old (now minus 43201) counts as
        // stale, so init fetches again and stores the server's usecache of 5.
        cache.setIntValue(global.useCacheTimeKey, now - 12 * 60 * 60 - 1);
        new ObvaDexMainSDK(app, false, "publisher", "key");
        waitFor(() -> cache.getIntValue(global.useCacheKey, 0) == 5);

        cache.setIntValue(global.useCacheTimeKey, now);
        // Case four: a fresh timestamp with an empty cached body still fetches, which brings the
        // count to three.
        cache.setValue(global.initGetValueKey, "");
        new ObvaDexMainSDK(app, false, "publisher", "key");
        waitFor(() -> server.initRequests() == 3);
    }

    @Test
    public void aCachedConfigWithOpenWindowShowsTheFloatBallWhichOpensTheLog() throws Exception {
        startServer(CONFIG);
        DeviceInfoUtils.initStoragePath(app);
        // The config is cached before init, and the ball is checked right after the constructor
        // returns, with no wait.
        SdkCacheUtils.getInstance().setValue(DnGlobal.getInstance().initGetValueKey,
                "{\"msg\":\"OK\",\"data\":{\"init\":{\"openWindow\":1}}}");

        new ObvaDexMainSDK(app, false, "publisher", "key");

        ViewManager window = FloatWindowManager.getInstance().getmViewManager();
        assertTrue(window.isBallShown);
        // an entry longer than one 1024-byte read, with characters of more than one byte
        String entry = "splash rads " + "开屏广告".repeat(200);
        LogFileUtils.writeLogAsync(entry);
        // getBytes uses the default charset, so the threshold counts the multi-byte characters at
        // their encoded size.
        waitFor(() -> new File(ObvaDexGlobal.getInstance().LogCachePath, "MethodCallStep.txt").length() > entry.getBytes().length);
        // Clicking the ball swaps it for the menu; the startsWith check fails if the menu text
        // cuts or garbles the entry.
        window.mFloatBall.performClick();
        assertTrue(window.isMenuShown);
        assertFalse(window.isBallShown);
        assertTrue(window.mFloatMenu.textView.getText().toString().startsWith(entry));
        // Closing the menu brings the ball back.
        window.mFloatMenu.mCloseView.performClick();
        assertTrue(window.isBallShown);
        assertFalse(window.isMenuShown);
    }
}
