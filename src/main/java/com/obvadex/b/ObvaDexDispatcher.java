package com.obvadex.b;

import com.obvadex.b.start.IEvent;
import com.obvadex.sdkutils.ObvaDexLogUtil;

/**
 * Runs one request: a new instance of cls (an IEvent with a no-arg constructor) gets the args
 * array as its extra. Synchronous; any failure is logged, never thrown.
 */
public class ObvaDexDispatcher {

    public static void dispatcher(Class<?> cls, Object... args) {
        try {
            IEvent event = (IEvent) cls.getDeclaredConstructor().newInstance();
            event.excute(cls.getSimpleName(), args);
        } catch (Throwable e) {
            ObvaDexLogUtil.e("dispatcher " + (cls == null ? "null" : cls.getName()) + " error: " + e);
            e.printStackTrace();
        }
    }
}
