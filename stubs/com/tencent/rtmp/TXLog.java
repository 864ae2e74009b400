package com.tencent.rtmp;

// Stand-in for LiteAV's TXLog (com.tencent.rtmp): the SDK's log, written to the platform log.

import android.util.Log;

public class TXLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
