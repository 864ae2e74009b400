/*
 * Shows one video slot: an inflated layout supplies a SurfaceView, a name label and a paused
 * label, and setVideoInfo fills the slot, or empties it when given null. Two inputs govern the
 * surface's visibility: the hide argument of setSurfaceViewParams and the isPaused flag kept by
 * pauseOrPlayVideo. The surface is visible only when neither applies. The scroll-strip flag from
 * setVideoInScrollView takes effect only when updateVideoZOrder is called, and the reset flag is
 * only stored for callers to read back.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.VideoInfo;

/**
 * 一路视频：视频画面（SurfaceView）和用户昵称。
 * 不在屏幕可见范围内的视频暂停显示。
 */
public class VideoScreenView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final TextView nameTextView;
    private final TextView pausedTextView;

    private VideoInfo videoInfo;
    private boolean isVideoInScrollView = false;
    private boolean isRestVideoParamNow = false;
    private boolean isPaused = false;

    public VideoScreenView(Context context) {
        this(context, null);
    }

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.fsmeeting_meeting_background);
        LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_video_screen, this, true);
        surfaceView = findViewById(R.id.sv_video);
        nameTextView = findViewById(R.id.tv_video_name);
        pausedTextView = findViewById(R.id.tv_video_paused);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 设置显示的视频，null 表示空位
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // A null info and an info with a null user both leave an empty name, and an empty slot
        // also hides the surface through setSurfaceViewParams(true).
        BaseUser user = videoInfo == null ? null : videoInfo.getVideoUser();
        nameTextView.setText(user == null ? "" : user.getNickName());
        setSurfaceViewParams(videoInfo == null);
    }

    /**
     * 是否为空位（没有视频）
     */
    public boolean isEmptySurfaceView() {
        return videoInfo == null;
    }

    public void setVideoInScrollView(boolean inScrollView) {
        this.isVideoInScrollView = inScrollView;
    }

    public boolean isVideoInScrollView() {
        return isVideoInScrollView;
    }

    /**
     * 记录是否已按当前方向重新计算过布局参数
     */
    public void setRestVideoParamNow(boolean isRestNow) {
        this.isRestVideoParamNow = isRestNow;
    }

    public boolean isRestVideoParamNow() {
        return isRestVideoParamNow;
    }

    /**
     * 视频条中的小视频画在大视频之上
     */
    public void updateVideoZOrder() {
        surfaceView.setZOrderMediaOverlay(isVideoInScrollView);
    }

    /**
     * @param pause true 暂停显示
     * @param force true 即使已是该状态也重新设置
     */
    public void pauseOrPlayVideo(boolean pause, boolean force) {
        // A repeat request returns without touching the views, while force re-applies the label
        // and surface visibility even when isPaused already matches, for example after
        // setSurfaceViewParams changed the surface.
        if (!force && pause == isPaused) {
            return;
        }
        isPaused = pause;
        pausedTextView.setVisibility(pause ? VISIBLE : GONE);
        surfaceView.setVisibility(pause ? INVISIBLE : VISIBLE);
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * @param hide true 隐藏视频画面（例如被其他界面遮挡时）
     */
    public void setSurfaceViewParams(boolean hide) {
        // Pause takes precedence over hide=false: while isPaused is true,
        // setSurfaceViewParams(false) still leaves the surface INVISIBLE.
        surfaceView.setVisibility(hide || isPaused ? INVISIBLE : VISIBLE);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
