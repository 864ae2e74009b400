/*
 * Holds string key/value data shared over the web page bridge, in two stores: a map in memory that
 * lasts only as long as the process, and a private SharedPreferences file that survives restarts.
 * get() returns the single instance, which the nested holder class creates the first time it is
 * accessed. Both getters return "" for a missing key, so callers cannot tell an absent key from a
 * stored empty string. Each persistence method needs a Context on every call and opens the same
 * preferences file by name.
 */
package cn.elbefen.framework.webview;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * js与android构建通讯的上下文profile
 */

public class WebViewBridgeProfile {
    private static SingletonInstance instance = null;
    /**
     * Name of the preferences file that all three persistence methods open; changing it makes
     * earlier saved values unreachable.
     */
    private static String shared_prefrence_name = "js_Bridege_cache";


    /**
     * Cleared when the process ends, unlike values written through the persistence methods.
     */
    private Map<String, String> cache = new HashMap<String, String>();


    private WebViewBridgeProfile() {
        instance = new SingletonInstance();
    }

    /**
     * The JVM initializes SingletonInstance once, on the first call, so every caller gets the same
     * object.
     */
    public static WebViewBridgeProfile get() {
        return SingletonInstance.instance;
    }

    public void persistence_save(Context context, String key, String data) {
        SharedPreferences sp = context.getSharedPreferences(shared_prefrence_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        editor.commit();
    }

    public String persistence_get(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(shared_prefrence_name, Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        String value = prefs.getString(key, "");

        return value;
    }

    public void persistence_delete(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(shared_prefrence_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        editor.commit();
    }

    public void cache_save(String key, String data) {
        cache.put(key, data);
    }

    public String cache_get(String key) {
        // A null from the map, whether the key is absent or holds null, becomes "".
        return cache.get(key) == null ? "" : cache.get(key);
    }

    public void cache_delete(String key) {
        cache.remove(key);
    }

    private static class SingletonInstance {
        private static final WebViewBridgeProfile instance = new WebViewBridgeProfile();
    }
}
