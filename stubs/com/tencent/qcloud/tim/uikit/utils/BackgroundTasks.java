package com.tencent.qcloud.tim.uikit.utils;

// Stand-in for TUIKit's BackgroundTasks (com.tencent.qcloud.tim.uikit): runs work on the main
// thread, now or after a delay.

import android.os.Handler;
import android.os.Looper;

public class BackgroundTasks {

    private static BackgroundTasks sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized void initInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundTasks();
        }
    }

    public static BackgroundTasks getInstance() {
        initInstance();
        return sInstance;
    }

    /**
     * On the main thread this runs the task at once; TUIKit's version always posts it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }
}
