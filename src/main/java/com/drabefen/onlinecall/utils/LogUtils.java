/*
 * Static wrappers over android.util.Log for the info, warn, error and verbose levels, all
 * controlled by a single global switch. When a call passes no tag, the tag is built from the
 * calling class, method and line. Every public method checks the switch before doing anything
 * else, so disabled logging also skips the stack walk.
 */
package com.drabefen.onlinecall.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LogUtils {

    /**
     * Logging is on until setLogEnable(false) is called.
     */
    private static boolean enableLog = true;

    private LogUtils() {

    }

    public static void setLogEnable(boolean enable) {
        enableLog = enable;
    }

    public static void logi(String msg) {
        if (enableLog) {
            Log.i(generateTag(), msg);
        }
    }

    public static void logi(String tag, String msg) {
        if (enableLog) {
            // A null or empty tag falls back to the generated caller tag.
            Log.i((TextUtils.isEmpty(tag) ? generateTag() : tag), msg);
        }
    }

    public static void logw(String msg) {
        if (enableLog) {
            Log.w(generateTag(), msg);
        }
    }

    public static void logw(String tag, String msg) {
        if (enableLog) {
            Log.w((TextUtils.isEmpty(tag) ? generateTag() : tag), msg);
        }
    }

    public static void loge(String msg) {
        if (enableLog) {
            Log.e(generateTag(), msg);
        }
    }

    public static void loge(String tag, String msg) {
        if (enableLog) {
            Log.e((TextUtils.isEmpty(tag) ? generateTag() : tag), msg);
        }
    }

    public static void log(String msg) {
        if (enableLog) {
            Log.v(generateTag(), msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enableLog) {
            Log.v((TextUtils.isEmpty(tag) ? generateTag() : tag), msg);
        }
    }


    /**
     * Frame 0 is this method, frame 1 the public LogUtils method, and frame 2 that method's
     * caller. This holds only while this method is called directly from a public log method;
     * another wrapper layer would shift the frame.
     */
    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // When the name has no package, lastIndexOf gives -1, so +1 keeps the whole name.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(Locale.US, tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return tag;
    }
}
