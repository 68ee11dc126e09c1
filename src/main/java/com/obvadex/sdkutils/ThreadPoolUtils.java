package com.obvadex.sdkutils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One small shared pool for the SDK's background work (HTTP, files, device info). Up to four
 * threads; idle threads end after 30 s, so the pool holds none when there is no work.
 */
public class ThreadPoolUtils {
    public final ThreadPoolExecutor executor;

    public ThreadPoolUtils() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "obvadex-pool-" + count.incrementAndGet());
                        // daemon: an idle pool never keeps a JVM (e.g. a test run) alive
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public static class InstanceHolder {
        public static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    }

    public static ThreadPoolUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
