/*
 * Click listener base that drops any click arriving less than one second after the last accepted
 * one, and passes accepted clicks to onNoRepeatClick.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime. With clicks at 5000, 5600 and 6100 ms, the
        // second is dropped because its gap is 600 ms, and the third passes because it comes 1100
        // ms after 5000.
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoRepeatClick(v);
        }
    }

    protected abstract void onNoRepeatClick(View v);
}
