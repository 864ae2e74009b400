/*
 * Static get/save pairs for user name, id and level, the video receive mode, and the flag for the
 * first showing of the join popup. Every write uses apply. String getters default to an empty
 * string, the receive mode to DEFAULT_RECEIVE_VIDEO, and the popup flag to true until set.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息与界面设置（SharedPreferences "fsmeeting_setting"）
 */
public class XmlUtil {

    private static final String XML_NAME = "fsmeeting_setting";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_LEVEL = "userLevel";
    private static final String KEY_RECEIVE_VIDEO = "receiveVideo";
    private static final String KEY_FIRST_SHOW_JOIN_POPUP = "firstShowJoinPopup";

    /**
     * 接收视频方式的默认值：2 始终接收
     */
    public static final int DEFAULT_RECEIVE_VIDEO = 2;

    /**
     * Looks the preferences up by name on every call. The context must be non-null, because
     * nothing here guards it.
     */
    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        // A null userName removes the key, so getUserName then returns the empty default.
        getShare(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        return getShare(context).getString(KEY_USER_NAME, "");
    }

    public static void saveUserId(Context context, String userId) {
        getShare(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return getShare(context).getString(KEY_USER_ID, "");
    }

    public static void saveUserLevel(Context context, String userLevel) {
        getShare(context).edit().putString(KEY_USER_LEVEL, userLevel).apply();
    }

    public static String getUserLevel(Context context) {
        return getShare(context).getString(KEY_USER_LEVEL, "");
    }

    /**
     * @return 0 不接收视频，1 仅 Wi-Fi 接收，2 始终接收
     */
    public static int getReceiveVideo(Context context) {
        // Stored values are not range-checked. saveReceiveVideo accepts any int, and this returns
        // it unchanged.
        return getShare(context).getInt(KEY_RECEIVE_VIDEO, DEFAULT_RECEIVE_VIDEO);
    }

    public static void saveReceiveVideo(Context context, int receiveVideo) {
        getShare(context).edit().putInt(KEY_RECEIVE_VIDEO, receiveVideo).apply();
    }

    public static boolean isFirstShowJoinPopup(Context context) {
        // The default of true means the popup counts as not yet shown on a fresh install, until
        // setFirstShowJoinPopup(false) is called.
        return getShare(context).getBoolean(KEY_FIRST_SHOW_JOIN_POPUP, true);
    }

    public static void setFirstShowJoinPopup(Context context, boolean isFirst) {
        getShare(context).edit().putBoolean(KEY_FIRST_SHOW_JOIN_POPUP, isFirst).apply();
    }
}
