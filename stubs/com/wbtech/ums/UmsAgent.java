// Stand-in for the UMS analytics SDK (com.wbtech.ums, an analytics client that no registry serves):
// only the members the app calls. It sends nothing; events and page visits go to the log.
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {
    private static final String TAG = "UmsAgent";

    /** Ids attached to the events of the current user, room and company. */
    public static String userId = "";
    public static String roomId = "";
    public static String companyId = "";

    private static String baseUrl;
    private static String platform;
    private static boolean debugMode;
    private static int reportPolicy;

    private UmsAgent() {
    }

    public static void setBaseURL(String url) {
        baseUrl = url;
    }

    public static void setPlatform(String platformName) {
        platform = platformName;
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * @param policy 0 report at start, 1 report in real time
     */
    public static void setDefaultReportPolicy(Context context, int policy) {
        reportPolicy = policy;
    }

    public static void postClientData(Context context) {
        Log.i(TAG, "client data: platform=" + platform + ", baseUrl=" + baseUrl + ", policy=" + reportPolicy);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " userId=" + userId + " roomId=" + roomId + " companyId=" + companyId);
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "pause " + context.getClass().getSimpleName());
        }
    }
}
