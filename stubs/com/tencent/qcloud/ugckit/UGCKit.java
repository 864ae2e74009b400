package com.tencent.qcloud.ugckit;

// Stand-in for UGCKit (com.tencent.qcloud.ugckit, Tencent's short-video kit module): holds the
// application context the kit's helpers use. The Application calls init once at start-up.

import android.content.Context;

public class UGCKit {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
