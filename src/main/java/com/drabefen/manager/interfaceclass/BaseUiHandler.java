/*
 * A main-thread Handler whose postEx runs a task only if no Activity is attached or the attached
 * one is still active when the task runs.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;

/**
 * [主线程 Handler] 可绑定一个 Activity：postEx 的任务只在该 Activity 仍然存活时执行
 */
public class BaseUiHandler extends Handler {

    private WeakReference<Activity> attachedActivity;

    public BaseUiHandler(WeakReference<Activity> attachedActivity) {
        super(Looper.getMainLooper());
        this.attachedActivity = attachedActivity;
    }

    public void setAttachedActivity(WeakReference<Activity> attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    /**
     * [在主线程执行] 未绑定 Activity 时总是执行；绑定的 Activity 已结束时丢弃
     */
    public boolean postEx(final UiRunnable runnable) {
        // Returns post's result, which is false if the task could not be queued.
        return post(() -> {
            // Checked when the task runs, not when it is posted, so setAttachedActivity also
            // decides the fate of tasks already queued.
            if (attachedActivity == null || UiHelper.isActivityActive(attachedActivity.get())) {
                runnable.runOnUiThread();
            }
        });
    }

    public interface UiRunnable {
        void runOnUiThread();
    }
}
