/*
 * Lazily created singleton around one cached thread pool; execute hands each task to the pool and
 * returns at once, and the pool reuses an idle thread or starts a new one.
 */
package com.drabefen.manager.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * [公共线程池] 用于不需要等待结果的后台任务
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    private ThreadPoolManager() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
