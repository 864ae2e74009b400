package com.igexin.sdk;

// Stand-in for Getui's PushService (com.igexin.sdk), the SDK's long-running push connection. The
// stand-in has no push server to hold a connection to: PushManager.initialize starts it and the
// messages reach the app through PushManager instead.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
