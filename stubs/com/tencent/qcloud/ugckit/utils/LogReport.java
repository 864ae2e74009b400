package com.tencent.qcloud.ugckit.utils;

// Stand-in for UGCKit's LogReport (com.tencent.qcloud.ugckit), which reports kit events to
// Tencent's log service. There is no such service here, so each report goes to the platform log.

import android.util.Log;

public class LogReport {

    private static final String TAG = "LogReport";
    private static LogReport sInstance;

    public static synchronized LogReport getInstance() {
        if (sInstance == null) {
            sInstance = new LogReport();
        }
        return sInstance;
    }

    public void uploadLogs(String action, long code, String msg) {
        Log.i(TAG, "action=" + action + " code=" + code + " msg=" + msg);
    }
}
