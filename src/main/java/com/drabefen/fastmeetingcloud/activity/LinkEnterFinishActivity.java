/*
 * Base activity that closes itself when another screen announces that a meeting is being entered.
 * The receiver is registered in onCreate and unregistered in onDestroy, so it is active for the
 * whole life of each subclass instance.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.log.Logger;

/**
 * 已在会议中，若接收到新启动会的intent, 则finish
 */
public abstract class LinkEnterFinishActivity extends BaseActivity {


    private BroadcastReceiver linkEnterRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the receiver to this action, so this check only repeats
            // that match before finishing.
            if (intent.getAction().equals("BROADCAST_INTENT_ENTER_MEETING")) {
                Logger.info(LinkEnterFinishActivity.this.getClass().getSimpleName(), "receive the link start meeting, so quit out the old meeting");
                // 收到前一个界面进入会议界面的意图, 则关闭当前界面
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(linkEnterRoomReceiver, new IntentFilter("BROADCAST_INTENT_ENTER_MEETING"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(linkEnterRoomReceiver, new IntentFilter("BROADCAST_INTENT_ENTER_MEETING"));
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; the receiver is removed before the base
        // class tears down.
        unregisterReceiver(linkEnterRoomReceiver);

        super.onDestroy();
    }
}
