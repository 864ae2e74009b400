/*
 * Reads string values from the application's manifest meta-data and caches each of the four keys
 * in its own static field after the first non-null read. Every getter resolves the package through
 * BaseApplication.getContext(), so that context must be ready before any getter runs.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drabefen.manager.application.BaseApplication;

public class ManifestUtils {
    private static final String KEY_CHANNEL = "CHANNEL";
    private static final String KEY_APPID = "APP_ID";
    private static final String KEY_UMS_APPKEY = "UMS_APPKEY";
    private static final String KEY_ANALYSIS_BASE_URL = "BASE_URL";
    private static String channel;
    private static String appID;
    private static String appKey;
    private static String baseUrl;

    /**
     * Looks the key up in the meta-data bundle and turns any value into a string. A missing key
     * gives null, and any failure, including an absent bundle, is printed and also gives null.
     */
    private static String getMetaData(Context application, String key) {
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Object object = appInfo.metaData.get(key);
            return object == null ? null : object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取在androidManifest文件中配置的app_channel
     */
    public static String getUmsChannel() {
        // Only a non-null value is kept, so if the key is absent each call reads the manifest
        // again.
        if (channel == null) {
            channel = getMetaData(BaseApplication.getContext(), KEY_CHANNEL);
        }
        return channel;
    }

    public static String getUmsAppId() {
        if (appID == null) {
            appID = getMetaData(BaseApplication.getContext(), KEY_APPID);
        }
        return appID;
    }

    public static String getUmsAppKey() {
        if (appKey == null) {
            appKey = getMetaData(BaseApplication.getContext(), KEY_UMS_APPKEY);
        }
        return appKey;
    }

    public static String getAnalysisBaseUrl() {
        if (baseUrl == null) {
            baseUrl = getMetaData(BaseApplication.getContext(), KEY_ANALYSIS_BASE_URL);
        }
        return baseUrl;
    }
}
