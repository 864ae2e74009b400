/*
 * Stores string and int settings in its own private preferences file named PreferencesUtil, apart
 * from SYConfStorage; each call fetches the file through the application context.
 */
package cn.elbefen.declare.net;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elbefen.declare.data.ApplicationImpl;

/**
 * Persistent app settings (host, tenant, ...) in the app's SharedPreferences.
 */
public class PreferencesUtil {
    private static final String NAME = "PreferencesUtil";

    private static SharedPreferences getSharedPreferences() {
        return ApplicationImpl.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putPreferences(String key, String value) {
        // apply() updates memory at once and writes the file in the background.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void putPreferences(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static String getPreferences(String key, String def) {
        return getSharedPreferences().getString(key, def);
    }

    /**
     * Reading a key stored as a string through this int overload throws ClassCastException.
     */
    public static int getPreferences(String key, int def) {
        return getSharedPreferences().getInt(key, def);
    }
}
