package com.obvadex;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.start.ObvaDexMainSDK;
import com.obvadex.stubs.MediationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the mediation server stand-in and points the SDK at it, as an app's settings would; calls holds what the app's listeners heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MediationServer server;
    protected final List<String> calls = new CopyOnWriteArrayList<>();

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

    /** Starts the server with these positions, inits the SDK as an app does and points it at the server. */
    protected void startWith(String positions) throws Exception {
        startServer("{\"positions\":" + positions + "}");
        new ObvaDexMainSDK(app, false, "publisher", "key");
        pointAtServer();
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new container, the content of a new live Activity. */
    protected FrameLayout container() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /** An app's listener of any type that writes each call, with its plain arguments, into calls. */
    protected <T> T recording(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) {
                        for (Object arg : args) {
                            if (arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
                                call.append(' ').append(arg);
                            } else if (arg instanceof List) {
                                call.append(" [").append(((List<?>) arg).size()).append(" ads]");
                            }
                        }
                    }
                    calls.add(call.toString());
                    return null;
            }
        }));
    }

    /** A video listener that hands each call on to heard and, at onAdShow, presses the skip control of the video page on top of activity, as a user does. */
    protected <T> T skippingOnShow(Class<T> type, T heard, Activity activity) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object result = method.invoke(heard, args);
            if (method.getName().equals("onAdShow")) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
            }
            return result;
        }));
    }

    /** The calls of the listener named name, without its name. */
    protected List<String> callsOf(String name) {
        return calls.stream().filter(c -> c.startsWith(name + " ")).map(c -> c.substring(name.length() + 1)).collect(Collectors.toList());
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

    /** Lets posted callbacks run, for a check that nothing more comes. */
    protected void settle() throws InterruptedException {
        Thread.sleep(200);
        waitFor(() -> true);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
