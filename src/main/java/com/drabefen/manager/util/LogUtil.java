/*
 * Forwards info messages to Logger.
 */
package com.drabefen.manager.util;

import com.drabefen.log.Logger;

public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String message) {
        Logger.info(tag, message);
    }
}
