/*
 * Static helpers for crash logs: the app version name and a plain-text crash record with time,
 * version, device, Android release, thread name and stack trace.
 */
package com.drabefen.manager.crash;

import android.os.Build;

import com.drabefen.manager.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogUtil {

    private CrashLogUtil() {
    }

    public static String getAppVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * [崩溃日志正文] 时间、版本、设备与异常堆栈
     */
    static String buildCrashText(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        // Locale.US keeps the digits ASCII in any device language; the time is in the device's
        // zone, and a null thread gives an empty name.
        return "time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n"
                + "version=" + getAppVersionName() + "\n"
                + "device=" + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "android=" + Build.VERSION.RELEASE + "\n"
                + "thread=" + (thread == null ? "" : thread.getName()) + "\n"
                + stack;
    }
}
