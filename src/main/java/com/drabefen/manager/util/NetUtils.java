/*
 * Checks for a connected active network through the application context.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.manager.application.BaseApplication;

public class NetUtils {

    private NetUtils() {
    }

    /**
     * [判断网络是否可用]
     * 有已连接的网络时返回 true
     */
    public static boolean isNetworkAvailable() {
        Context context = BaseApplication.getContext();
        // A missing context or ConnectivityManager is reported as offline rather than thrown.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline.
        return info != null && info.isConnected();
    }
}
