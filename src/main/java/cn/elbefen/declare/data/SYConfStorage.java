/*
 * Stores string values under keys in a private preferences file named SYConfStorage, fetched
 * through the application context on each call.
 */
package cn.elbefen.declare.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the login state (SharedPreferences of the app).
 */
public class SYConfStorage {
    private static final String NAME = "SYConfStorage";

    private static SharedPreferences getPreferences() {
        return ApplicationImpl.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void write(String key, String value) {
        // apply() updates memory at once but writes the file in the background.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        // Returns def when the key was never written.
        return getPreferences().getString(key, def);
    }
}
