/*
 * Tracks the active network type in a static field shared by all instances. When the type changes,
 * it asks ReceiveDataRules to announce again whether video may be received. Broadcasts that bring
 * no type change, and actions other than CONNECTIVITY_ACTION, have no effect.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;

/**
 * 网络变化：记录当前网络，并让视频接收按“仅 Wi-Fi 接收”等规则重新判断
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    /**
     * 当前网络类型，-1 表示无网络
     */
    private static int networkType = -1;

    /**
     * Returns the last value stored by any receiver instance: -1 before the first broadcast and
     * whenever no network is connected.
     */
    public static int getNetworkType() {
        return networkType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int type = info != null && info.isConnected() ? info.getType() : -1;
        Logger.info(TAG, "network changed: " + networkType + " -> " + type);
        // Because the field starts at -1, a first broadcast with no network changes nothing and
        // notifies no one.
        if (type != networkType) {
            networkType = type;
            // networkType is stored before the rule is evaluated, so that evaluation sees the new
            // value through getNetworkType.
            ReceiveDataRules.notifyReceiveVideoTypeChanged(ReceiveDataRules.isReceiveVideoEnable());
        }
    }
}
