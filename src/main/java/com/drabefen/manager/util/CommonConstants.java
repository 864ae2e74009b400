/*
 * Builds paths for the meeting module's folder on external storage.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import java.io.File;

public class CommonConstants {

    /**
     * 会议模块在外部存储上的根目录
     */
    public static final String FSMEETING_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "fsmeeting";

    private CommonConstants() {
    }

    /**
     * [设备日志目录]
     */
    public static String getDeviceLogDir() {
        // The log folder is the "log" subfolder of FSMEETING_DIR, whose value is fixed when the
        // class loads.
        return FSMEETING_DIR + File.separator + "log";
    }
}
