/*
 * Process-wide singleton holding one cached thread pool; execute hands each Runnable to that pool.
 */
package com.valnonor.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的后台线程池
 */
public class ThreadPoolHelper {
    private static final ThreadPoolHelper instance = new ThreadPoolHelper();
    /**
     * A cached pool starts threads on demand with no upper limit and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolHelper getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
