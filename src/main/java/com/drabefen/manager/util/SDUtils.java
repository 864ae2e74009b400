/*
 * Reports external storage as usable only when its state is MEDIA_MOUNTED; a read-only mount
 * counts as unusable.
 */
package com.drabefen.manager.util;

import android.os.Environment;

public class SDUtils {

    private SDUtils() {
    }

    /**
     * [外部存储是否可用]
     */
    public static boolean isExistSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
