/*
 * Static front end: each call builds one text from the message and an optional stack trace. That
 * text goes to every registered Tree whose level admits the priority, cut into chunks of
 * maxMessageLength. init replaces the whole tree list, and while the list is empty a verbose
 * LogcatTree is used, so logging before init, or after an init with no trees, still reaches
 * logcat.
 */
package com.drabefen.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志入口
 * 所有日志经 Logger 分发到 init 时设置的各个 Tree（logcat、文件缓存等）。
 * 未初始化时日志直接写到 logcat。
 */
public class Logger {

    /**
     * 日志输出目标，level 以下（android.util.Log 的级别）的日志不输出
     */
    public abstract static class Tree {
        protected final int level;

        protected Tree(int level) {
            this.level = level;
        }

        boolean isLoggable(int priority) {
            // Compared against android.util.Log constants, e.g. level Log.INFO (4) drops DEBUG (3)
            // and passes WARN (5).
            return priority >= level;
        }

        protected abstract void log(int priority, String tag, String message);
    }

    private static final List<Tree> TREES = Collections.synchronizedList(new ArrayList<>());
    private static final Tree DEFAULT_TREE = new LogcatTree(Log.VERBOSE);

    /**
     * 单条日志的最大长度，超过时分段输出
     */
    private static int maxMessageLength = 4000;

    /**
     * @param maxMessageLength 单条日志的最大长度，超出的内容分段输出
     * @param trees            日志输出目标
     */
    public static void init(int maxMessageLength, Tree... trees) {
        // A zero or negative length keeps the current value, which is 4000 unless changed earlier.
        if (maxMessageLength > 0) {
            Logger.maxMessageLength = maxMessageLength;
        }
        synchronized (TREES) {
            TREES.clear();
            if (trees != null) {
                for (Tree tree : trees) {
                    if (tree != null) {
                        TREES.add(tree);
                    }
                }
            }
        }
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, Throwable throwable) {
        log(Log.WARN, tag, null, throwable);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable throwable) {
        log(Log.ERROR, tag, null, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    private static void log(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            String stack = Log.getStackTraceString(throwable);
            // A message and a throwable are joined by a newline, and a throwable alone logs just
            // its trace.
            text = text.isEmpty() ? stack : text + "\n" + stack;
        }
        List<Tree> trees;
        synchronized (TREES) {
            // Copying under the lock lets trees write without holding it, so a concurrent init
            // cannot disturb this loop.
            trees = TREES.isEmpty() ? Collections.singletonList(DEFAULT_TREE) : new ArrayList<>(TREES);
        }
        for (Tree tree : trees) {
            if (!tree.isLoggable(priority)) {
                continue;
            }
            int start = 0;
            // The do-while sends at least one chunk, so even an empty text logs once; e.g. 9000
            // characters with a limit of 4000 go out as 0-4000, 4000-8000 and 8000-9000.
            do {
                tree.log(priority, tag, text.substring(start, Math.min(text.length(), start + maxMessageLength)));
                start += maxMessageLength;
            } while (start < text.length());
        }
    }
}
