package com.drabefen.onlinecall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 呼叫模块的本地存储(呼叫历史记录等), 使用前需调用 {@link #init(Context)}
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "online_call";

    private static SharedPreferences preferences;

    private SharedPreferencesUtils() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
