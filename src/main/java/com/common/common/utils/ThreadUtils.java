/*
 * Hands out one process-wide ThreadUtils and one shared cached thread pool. The pool's threads are
 * made by a NamedThreadFactory given "ThreadUtilsThreadPool".
 */
package com.common.common.utils;

import com.common.common.AppType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于管理线程池
 */
public class ThreadUtils {
    private static String SDK_TAG = "COM-sdk";

    private static String DEFAULT_TAG = "common";

    private static ThreadUtils instance = null;

    private static Map<String, Object> cache = new HashMap<String, Object>();

    private static ExecutorService executor = null;


    private ThreadUtils(String tag) {
        this.DEFAULT_TAG = tag;
    }


    /**
     * The tag matters only on the first call: a tag equal to AppType.SDK.name selects SDK_TAG.
     * Later calls return the first instance whatever they pass, and a null tag throws
     * NullPointerException from equals.
     */
    public static ThreadUtils getInstance(String tag) {
        String tagName = DEFAULT_TAG;
        if (tag.equals(AppType.SDK.name)) {
            tagName = SDK_TAG;
        }

        if (instance == null) {
            instance = new ThreadUtils(tagName);
        }
        return instance;
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones. The executor field is static,
     * so every caller shares the same pool.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadUtilsThreadPool"));
        }
         return executor;
    }

}
