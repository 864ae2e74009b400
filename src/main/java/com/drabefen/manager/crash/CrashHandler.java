/*
 * Installs itself as the default uncaught-exception handler, writes each crash to a timestamped
 * file under the Java crash directory, then passes the crash on to whatever handler was installed
 * before. AnalysisCrashInfoUpload later reads that same directory.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * [Java 崩溃捕获] 把未捕获异常写成崩溃日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /** Java 崩溃日志目录 */
    public static final String FSMEETING_JAVA_CRASH_PATH = CommonConstants.FSMEETING_DIR + File.separator + "crash"
            + File.separator + "java";
    /** native 崩溃日志目录 */
    public static final String FSMEETING_NATIVE_CRASH_PATH = CommonConstants.FSMEETING_DIR + File.separator + "crash"
            + File.separator + "native";

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a repeated init from recording this instance as
        // the previous handler, which would make uncaughtException call itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrashLog(thread, throwable);
        // Saving first means the file exists before the previous handler runs, and without a
        // previous handler nothing more happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashLog(Thread thread, Throwable throwable) {
        File dir = new File(FSMEETING_JAVA_CRASH_PATH);
        // A failed mkdirs only logs and returns, so the delegation in uncaughtException still
        // takes place.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "create crash dir fail");
            return;
        }
        // Millisecond precision keeps names apart for crashes in different milliseconds, and
        // building a new formatter per call avoids sharing one across threads.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), StandardCharsets.UTF_8)) {
            writer.write(CrashLogUtil.buildCrashText(thread, throwable));
        } catch (Exception e) {
            Logger.error(TAG, "save crash log fail", e);
        }
    }
}
