/*
 * Static reads and writes of simple settings in one private SharedPreferences file, which getShare
 * looks up again on every call. Writes use apply, so they return before reaching disk, while later
 * reads in the same process already see the new value.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * [简单设置项的存取] 保存在名为 "share_data" 的 SharedPreferences 中
 */
public class ShareUtil {

    private static final String FILE_NAME = "share_data";

    private ShareUtil() {
    }

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored as a String by the other setShare overload makes this read throw
     * ClassCastException rather than return defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getShare(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getShare(context).getString(key, defValue);
    }

    public static void setShare(Context context, String key, boolean value) {
        getShare(context).edit().putBoolean(key, value).apply();
    }

    public static void setShare(Context context, String key, String value) {
        getShare(context).edit().putString(key, value).apply();
    }
}
