package com.tencent.qcloud.tim.uikit.utils;

import com.google.gson.Gson;

/**
 * Gson in both directions for the custom message payloads and the web bridge.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }
}
