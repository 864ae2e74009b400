/*
 * A Handler bound to its own started HandlerThread; the constructor is private, so instances come
 * only from newInstance, and the thread is running before its Looper is taken.
 */
package com.drabefen.manager.interfaceclass;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * [后台线程 Handler] 每个实例有自己的 HandlerThread，用完调用 quit 结束线程
 */
public class BackgroundHandler extends Handler {

    private final HandlerThread thread;

    private BackgroundHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.thread = thread;
    }

    public static BackgroundHandler newInstance() {
        HandlerThread thread = new HandlerThread("BackgroundHandler");
        thread.start();
        return new BackgroundHandler(thread);
    }

    /**
     * [结束后台线程] 未执行的任务被丢弃
     */
    public void quit() {
        // After quit, posted tasks are not run and post returns false.
        thread.quit();
    }
}
