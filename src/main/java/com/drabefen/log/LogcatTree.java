/*
 * Prints each message to logcat at its own priority, using the tag "Logger" when none is given.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * 输出到 logcat
 */
public class LogcatTree extends Logger.Tree {

    public LogcatTree(int level) {
        super(level);
    }

    @Override
    protected void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "Logger" : tag, message);
    }
}
