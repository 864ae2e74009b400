/*
 * A SurfaceView for the shared screen. Touches go first to a GestureDetector, which turns a
 * confirmed single tap into EventCallBack.onClick. setDefaultBackgroundIfVideoDisable paints the
 * surface one fixed dark colour, and release drops the callback.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示接收到的屏幕共享画面（由 VncViewMP 绘制），单击时回调 EventCallBack
 */
public class ShareScreenView extends SurfaceView {

    /**
     * The fixed colour painted over the surface when video is off.
     */
    private static final int DEFAULT_BACKGROUND = Color.rgb(0x1F, 0x21, 0x26);

    private EventCallBack eventCallBack;
    private final GestureDetector gestureDetector;

    public ShareScreenView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent claim the gesture, so the later events
                // needed to detect a tap keep arriving.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap produces no callback.
                if (eventCallBack != null) {
                    eventCallBack.onClick();
                }
                return true;
            }
        });
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes the event, super is not called.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * 不接收视频时，把画面刷成默认背景，避免停留在最后一帧
     */
    public void setDefaultBackgroundIfVideoDisable() {
        SurfaceHolder holder = getHolder();
        // Drawing needs a valid surface. Before the surface is created, or after it is destroyed,
        // nothing is drawn.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(DEFAULT_BACKGROUND);
            // Each successful lock is paired with unlockCanvasAndPost, which shows the fill and
            // releases the surface.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 不再使用时调用：不再回调点击事件
     */
    public void release() {
        eventCallBack = null;
    }

    public interface EventCallBack {
        /**
         * 单击共享画面
         */
        void onClick();
    }
}
