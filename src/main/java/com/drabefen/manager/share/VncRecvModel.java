/*
 * Coordinates receiving a remote desktop. startRecvShareScreen records a VncShareBean in
 * ShareBeanManager and, when video is enabled and a SurfaceView is set, starts the native
 * VncViewMP on that surface. The native "picture shown" notice is reposted to the main thread
 * before it reaches the listener, and updateVncState filters user state changes before passing
 * them on. stopRecvShareScreen undoes both halves, and releaseObj calls it before dropping the
 * singleton. setSurfaceView and setVideoEnable must come before startRecvShareScreen for the
 * picture to start.
 */
package com.drabefen.manager.share;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

/**
 * [接收远程桌面] 用户的远程桌面状态变化交给监听者；开始接收后画面显示在设置的 SurfaceView 上
 */
public class VncRecvModel {
    private static final String TAG = "VncRecvModel";

    public interface VNCStateChangeListener {
        /**
         * 用户的远程桌面状态变化
         */
        void vncStateChange(BaseUser user);

        /**
         * 已显示出远程桌面画面
         */
        void vncViewMPNotify();
    }

    private static VncRecvModel instance;

    private VNCStateChangeListener listener;
    private SurfaceView surfaceView;
    /**
     * Defaults to true, so the picture starts unless the caller turns video off.
     */
    private boolean videoEnable = true;
    /**
     * True only while the native player was started here; stopRecvShareScreen uses it to decide
     * whether there is native work to undo.
     */
    private boolean startShareScreen;
    private long vncAudioUserId;
    private byte vncAudioState;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posting to the main looper makes the listener run on the UI thread, whatever thread raises
     * the native notice. The listener is read when the post runs, so one cleared in the meantime
     * is not called.
     */
    private final VncViewMPNotify viewNotify = () -> mainHandler.post(() -> {
        if (listener != null) {
            listener.vncViewMPNotify();
        }
    });

    public static synchronized VncRecvModel getInstance() {
        if (instance == null) {
            instance = new VncRecvModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        if (instance != null) {
            // Stopping first releases the native player and the received bean; clearing the
            // listener keeps pending main-thread posts from reaching it.
            instance.stopRecvShareScreen();
            instance.listener = null;
        }
        instance = null;
    }

    private VncRecvModel() {
    }

    public void setVncStateChangeListener(VNCStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * [用户的远程桌面状态] 开始共享的用户，以及正在接收的用户停止共享时通知监听者；
     * 其他用户（未共享）的状态不影响正在接收的远程桌面
     */
    public void updateVncState(BaseUser user) {
        if (user == null || listener == null) {
            return;
        }
        VncShareBean receiving = ShareBeanManager.getVncRecvBean();
        // Passes on a user who is sharing, or the user currently received, so the UI can react
        // when that share ends; changes from anyone else are dropped.
        if (user.isVncDone() || (receiving != null && receiving.getUserId() == user.getUserID())) {
            listener.vncStateChange(user);
        }
    }

    public void startVncAudio(long userId, byte vncAudioState) {
        this.vncAudioUserId = userId;
        this.vncAudioState = vncAudioState;
        Logger.info(TAG, "startVncAudio userId = " + userId + ", state = " + vncAudioState);
    }

    public void stopVncAudio() {
        vncAudioUserId = 0;
        vncAudioState = 0;
    }

    /**
     * [是否接收视频] 不接收时不开始接收远程桌面
     */
    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @SuppressWarnings("unchecked")
    public <V extends SurfaceView> V getSurfaceView() {
        // Unchecked cast to the type the caller expects; asking for the wrong subclass fails with
        // a ClassCastException at the caller.
        return (V) surfaceView;
    }

    public boolean isStartShareScreen() {
        return startShareScreen;
    }

    /**
     * [开始接收 userId 的远程桌面] prompt 为等待画面时的提示
     */
    public void startRecvShareScreen(long userId, String prompt) {
        // The bean is recorded even when the picture does not start, so ShareBeanManager.isEmpty
        // turns false and the prompt is there for the waiting screen.
        ShareBeanManager.setVncRecvBean(new VncShareBean(userId, prompt));
        if (!videoEnable || surfaceView == null) {
            Logger.info(TAG, "startRecvShareScreen skipped, videoEnable = " + videoEnable);
            return;
        }
        // viewNotify reports through the listener once the native side shows the picture.
        VncViewMP.getInstance().startVncMP(userId, surfaceView, viewNotify);
        startShareScreen = true;
    }

    public void stopRecvShareScreen() {
        // Native stop and release run only if startRecvShareScreen got that far; the bean is
        // cleared either way.
        if (startShareScreen) {
            VncViewMP.getInstance().stopVncViewMP();
            VncViewMP.getInstance().release();
            startShareScreen = false;
        }
        ShareBeanManager.removeVncRecvBean();
    }

    /**
     * [远程桌面正显示在界面上]
     */
    public void setShareScreenIsShowing() {
        VncShareBean bean = ShareBeanManager.getVncRecvBean();
        // Does nothing when no share is being received.
        if (bean != null) {
            bean.setShow(true);
        }
    }
}
