// Stand-in for the native meeting engine's crash catcher (the vendor's engine is a set of Android
// .so libraries that cannot run on the JVM). With no native code of the engine running there are
// no native crashes to catch; it keeps the folder and the callback it was given.
package com.drabefen.nativeapi.interfaces;

import java.io.File;
import java.lang.reflect.Method;

public class NativeCrashHelper {

    private static NativeCrashHelper instance;

    private String crashDir;
    private Method callback;

    public static synchronized NativeCrashHelper getInstance() {
        if (instance == null) {
            instance = new NativeCrashHelper();
        }
        return instance;
    }

    private NativeCrashHelper() {
    }

    /**
     * @param dir      folder the crash dumps are written to
     * @param callback static method (boolean succeeded, String crashFilePath) called after a dump
     * @return 0 on success, -1 when the folder is not usable
     */
    public int initHelper(String dir, Method callback) {
        if (dir == null || !new File(dir).isDirectory() || callback == null) {
            return -1;
        }
        this.crashDir = dir;
        this.callback = callback;
        return 0;
    }
}
