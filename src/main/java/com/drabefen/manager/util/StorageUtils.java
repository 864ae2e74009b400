/*
 * Queries storage volumes from StorageManager by calling its getVolumePaths and getVolumeState
 * methods through reflection.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;

import java.lang.reflect.Method;

public class StorageUtils {

    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private StorageUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reflection failures are not caught here and reach the caller as exceptions.
     */
    public static String[] getVolumePaths(@NonNull Context context) throws Exception {
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        final Method methodGetPaths = sm.getClass().getMethod("getVolumePaths");
        final String[] paths = (String[]) methodGetPaths.invoke(sm);
        return paths;
    }

    public static boolean checkMounted(@NonNull Context context, @NonNull String mountPoint) {
        boolean mounted = false;
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            final Method getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
            final String state = (String) getVolumeState.invoke(sm, mountPoint);
            // Any state other than mounted, including a null state or a reflection failure, leaves
            // the result false.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mounted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mounted;
    }
}
