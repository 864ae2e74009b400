/*
 * Wraps a StartupRoomConfStateNotify so every callback, from whatever thread it arrives on, is
 * replayed on the main thread through one BaseUiHandler in the order received. A callback is
 * dropped if the given Activity has ended by the time it runs.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;

import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

/**
 * [入会回调转到界面线程] 每个回调在主线程转给 notify，Activity 已结束时丢弃
 */
public class UiStartupRoomConfStateNotify implements StartupRoomConfStateNotify {

    private final StartupRoomConfStateNotify notify;
    private final BaseUiHandler uiHandler;

    public UiStartupRoomConfStateNotify(StartupRoomConfStateNotify notify, WeakReference<Activity> activityWeakReference) {
        this.notify = notify;
        // Each wrapper owns its own handler; the Activity reference is checked per task at run
        // time.
        this.uiHandler = new BaseUiHandler(activityWeakReference);
    }

    @Override
    public void onUserCancel() {
        uiHandler.postEx(notify::onUserCancel);
    }

    @Override
    public void onState(final int state) {
        uiHandler.postEx(() -> notify.onState(state));
    }

    @Override
    public void onSessionCreateFailed() {
        uiHandler.postEx(notify::onSessionCreateFailed);
    }

    @Override
    public void onSessionClosed() {
        uiHandler.postEx(notify::onSessionClosed);
    }

    @Override
    public void inputRoomPassword(final String strPassword) {
        uiHandler.postEx(() -> notify.inputRoomPassword(strPassword));
    }

    @Override
    public void onNeedUpdate(final boolean mustUpdate, final String strUpgradeVersion, final String[] lsDownloadUrl) {
        // Arguments are captured when the callback arrives; the array is passed on as the same
        // object, so changes made to it before the task runs are seen.
        uiHandler.postEx(() -> notify.onNeedUpdate(mustUpdate, strUpgradeVersion, lsDownloadUrl));
    }

    @Override
    public void onActionResult(final int result) {
        uiHandler.postEx(() -> notify.onActionResult(result));
    }
}
