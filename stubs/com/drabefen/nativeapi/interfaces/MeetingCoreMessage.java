// Stand-in for the native meeting engine's message pump (the vendor's engine is a set of Android
// .so libraries that cannot run on the JVM). The engine's notifications reach the app through it,
// on the main thread.
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

public class MeetingCoreMessage {

    private static MeetingCoreMessage instance;

    private Handler handler;

    public static void initMessageHandler() {
        if (instance == null) {
            instance = new MeetingCoreMessage();
        }
    }

    public static MeetingCoreMessage getInstance() {
        initMessageHandler();
        return instance;
    }

    private MeetingCoreMessage() {
    }

    public void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Delivers one engine notification on the main thread.
     */
    void post(Runnable message) {
        init();
        handler.post(message);
    }

    void postDelayed(Runnable message, long delayMillis) {
        init();
        handler.postDelayed(message, delayMillis);
    }

    void remove(Runnable message) {
        if (handler != null) {
            handler.removeCallbacks(message);
        }
    }
}
