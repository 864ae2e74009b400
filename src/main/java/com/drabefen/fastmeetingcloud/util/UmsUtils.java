/*
 * Holds analytics settings, read from a manifest meta-data bundle, together with the app version
 * name in static fields. initUMSData must run before the getters, which otherwise return empty
 * strings.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;

/**
 * 统计（UMS）参数：从 AndroidManifest 的 meta-data 读取 UMS_APPKEY、BASE_URL、CHANNEL
 */
public class UmsUtils {

    private static final String KEY_APPKEY = "UMS_APPKEY";
    private static final String KEY_BASE_URL = "BASE_URL";
    private static final String KEY_CHANNEL = "CHANNEL";

    private static String appKey = "";
    private static String baseUrl = "";
    private static String channel = "";
    private static String version = "";

    public static void initUMSData(Bundle metaData, String versionName) {
        // The version is set even when metaData is null. In that case the other three fields keep
        // their previous values.
        version = versionName == null ? "" : versionName;
        if (metaData == null) {
            return;
        }
        // get() is used rather than getString(), so meta-data stored as a non-string type, such as
        // a number, is still read through toString.
        appKey = valueOf(metaData.get(KEY_APPKEY));
        baseUrl = valueOf(metaData.get(KEY_BASE_URL));
        channel = valueOf(metaData.get(KEY_CHANNEL));
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getVersion() {
        return version;
    }
}
