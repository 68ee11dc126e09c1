package com.obvadex;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.stubs.MediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the mediation server stand-in and points the SDK at it, as an app's settings would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MediationServer server;
    protected final List<String> calls = new ArrayList<>();

    /** Starts the server with the given config and sets initUrl, which init does not reset. */
    protected void startServer(String config) throws Exception {
        server = MediationServer.start(new JSONObject(config));
        ObvaDexGlobal.getInstance().initUrl = server.initUrl();
    }

    /** Points ad requests and BI events at the server: after init, since initParams resets them. */
    protected void pointAtServer() {
        ObvaDexGlobal.getInstance().BaseUrl = server.url();
        ObvaDexGlobal.getInstance().uploadBI_behavior = server.biUrl();
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper and waits for background work until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; calls so far: " + calls);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
